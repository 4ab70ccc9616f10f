/*
 * Builds a JavaFX pane where the user types three integer coefficients, sends them to a TCP server
 * and shows the server's reply lines in a read-only text area. The constructor fills the menus
 * first and then lays out the scene, because paint places those filled menus on its bar. Pressing
 * Calculate runs sendToServer on a new thread. That method parses the three fields, writes each
 * number on its own line and passes every received line back to the text area through
 * Platform.runLater. The menus reset the fields, switch stylesheets, and hand dialogs and links to
 * a modifiedMethods helper.
 */
import com.sun.javafx.css.StyleManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Scanner;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class appGUI extends StackPane {
    /**
     * Helper that shows the dialogs and opens the links; every menu handler except reset and the
     * theme toggles delegates to it.
     */
    private modifiedMethods customMethods = new modifiedMethods();

    private TextArea textArea = new TextArea();
    /**
     * Assigned only in paint, and the parsers read them, so paint must run before any send.
     */
    private TextField textFieldA;
    private TextField textFieldB;
    private TextField textFieldC;

    /**
     * Created empty here, filled by MenuBarStuff and attached to the visible bar in paint; the
     * underscore marks the mnemonic letter.
     */
    private Menu fileMenu = new Menu("_File"), Links = new Menu("_Links"), about = new Menu("_Help");
    private ToggleGroup userChoice = new ToggleGroup();

    /**
     * Shared by every sendToServer call and reassigned by each one that connects, so they stay
     * null until the first successful connection.
     */
    private Scanner input = null;
    private PrintWriter output = null;

    appGUI() {
        // Menus are filled before paint adds them to the bar.
        MenuBarStuff();
        paint();
    }

    private void paint() {
        setPadding(new Insets(4));

        //Designating Scene roles
        BorderPane bp = new BorderPane();

        // General start button.
        Button genButton = new Button("Calculate");

        //Textfields for A, B and C;
        textFieldA = new TextField("A");
        textFieldB = new TextField("B");
        textFieldC = new TextField("C");

        //Horizontal boxes
        HBox hBoxTF = new HBox();

        FlowPane topPane = new FlowPane();

        VBox radioButtons = new VBox();

        //Horizontal box for button
        HBox generate = new HBox();
        radioButtons.setSpacing(5.0);

        //Action events
        //The server is asked off the JavaFX thread, which a slow server would freeze
        genButton.setOnAction(e -> new Thread(this::sendToServer).start());

        //Labels for the coefficients
        Label coefficientA = new Label("Coefficient A ");
        Label coefficientB = new Label("Coefficient B ");
        Label coefficientC = new Label("Coefficient C ");

        //Text Area
        textArea.setEditable(false);
        textArea.setMinHeight(450);
        textArea.setId("text-area");

        // Generate button
        genButton.setId("Generate-button");
        generate.getChildren().add(genButton);

        //Menu Bar
        MenuBar menuOne = new MenuBar();
        menuOne.getMenus().addAll(fileMenu, Links, about);
        menuOne.setId("menuColor");

        //Horizontal Box for Textfield
        hBoxTF.getChildren().addAll(coefficientA, textFieldA, coefficientB, textFieldB, coefficientC, textFieldC, generate);

        //Sizing of the textfields
        textFieldA.setPrefWidth(50);
        textFieldB.setPrefWidth(50);
        textFieldC.setPrefWidth(50);
        hBoxTF.setSpacing(5);
        topPane.getChildren().add(hBoxTF);
        topPane.setAlignment(Pos.TOP_CENTER);
        topPane.setHgap(5);

        //Organized setting of menu
        bp.setTop(menuOne);
        bp.setCenter(topPane);
        bp.setBottom(textArea);


        getChildren().addAll(bp);

    }

    private void MenuBarStuff() {
        MenuItem resetMenu = new MenuItem("Reset"),
                help = new MenuItem("Need help? Click here"),
                exitProgram = new MenuItem("Exit"),
                myWebsite = new MenuItem("Developer website"),
                appInfo = new MenuItem("Program Information"),
                github = new MenuItem("Github");

        help.setOnAction(event -> customMethods.directionsDialog());
        resetMenu.setOnAction(e -> doReset());
        exitProgram.setOnAction(e -> customMethods.byeUser());
        //Links open off the JavaFX thread, which the browser call would freeze
        myWebsite.setOnAction(e -> new Thread(() -> {
            try {
                customMethods.visitLinks();
            } catch (IOException e1) {
                // Runs on the worker thread, so the error is queued with runLater, since JavaFX
                // controls may only be changed on the application thread.
                Platform.runLater(() -> textArea.appendText("Error Opening Link"));
            }
        }).start());
        appInfo.setOnAction(e -> customMethods.appInfo());
        github.setOnAction(e -> new Thread(() -> {
            try {
                customMethods.gitHub();
            } catch (IOException e1) {
                Platform.runLater(() -> textArea.appendText("Error Opening link to GitHub"));
            }
        }).start());

        //Toggles
        RadioMenuItem darkTheme = new RadioMenuItem("Dark Theme"),
                lightTheme = new RadioMenuItem("Light Theme");
        darkTheme.setOnAction(e -> toggleDarkTheme());
        lightTheme.setOnAction(e -> toggleLightTheme());

        MenuBar menuTwo = new MenuBar();
        menuTwo.getMenus().addAll(Links);
        menuTwo.setId("menuColor");

        ToggleGroup toggleGroup = new ToggleGroup();
        lightTheme.setToggleGroup(toggleGroup);
        darkTheme.setToggleGroup(toggleGroup);
        // Setting the selection only marks the item; its action runs when the user picks it.
        darkTheme.setSelected(true);

        MenuBar menuThree = new MenuBar();
        menuThree.getMenus().addAll(about);

        fileMenu.getItems().add(resetMenu);
        fileMenu.getItems().add(new SeparatorMenuItem());
        fileMenu.getItems().add(exitProgram);
        fileMenu.getItems().add(new SeparatorMenuItem());
        fileMenu.getItems().add(lightTheme);
        fileMenu.getItems().add(darkTheme);

        Links.getItems().add(myWebsite);
        Links.getItems().add(new SeparatorMenuItem());
        Links.getItems().add(github);

        about.getItems().add(help);
        about.getItems().add(new SeparatorMenuItem());
        about.getItems().add(appInfo);
    }

    //One at a time, as they share input and output
    private synchronized void sendToServer() {
        //The fields must hold numbers before anything is sent
        try {
            // Parsing first means bad input never opens a socket; for example "x" in field B stops
            // here with Invalid Input.
            userA();
            userB();
            userC();
        } catch (NumberFormatException ex) {
            Platform.runLater(() -> textArea.appendText("Invalid Input"));
            return;
        }
        //SERVER_HOST points the program at another server
        final String SERVER = System.getenv().getOrDefault("SERVER_HOST", "server.example");
        final int PORT = 5005;
        // Try-with-resources closes the socket even when reading or writing throws; the explicit
        // close below repeats it, and closing a closed socket has no effect.
        try (Socket socket = new Socket(SERVER, PORT)) {
            System.out.println("Server Connection Success!");
            Platform.runLater(() -> textArea.appendText("\nSuccessfully connected to: " + SERVER + ":" + PORT));
            // The fields are parsed again here, so a field edited since the check can still throw,
            // and the NumberFormatException handler below catches that.
            String coefficients = "Coefficient A: " +  userA() + "\nCoefficient B: " + userB() + "\nCoefficient C: " + userC();
            Platform.runLater(() -> textArea.setText(coefficients));

            input = new Scanner(socket.getInputStream());
            output = new PrintWriter(socket.getOutputStream());
            output.println(userA());
            output.flush();
            output.println(userB());
            output.flush();
            output.println(userC());
            output.flush();
            //The server's answer, one a line
            while (input.hasNextLine()) {
                String line = input.nextLine();
                // line is a fresh local on each pass, so each queued lambda appends the line it
                // was created with.
                Platform.runLater(() -> textArea.appendText("\n" + line));
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnknownHostException exception) {
            Platform.runLater(() -> textArea.appendText(exception.getMessage()));
        } catch (NumberFormatException e) {
            Platform.runLater(() -> textArea.appendText("\nNumber of Quick Picks not set."));
        } catch (Exception ex) {
            // Failures become text in the area instead of propagating, so the worker thread always
            // ends normally.
            Platform.runLater(() -> textArea.appendText("\n" + ex.getMessage()));
        }
        // Each close has its own try, so a failure in one does not skip the other; the catch also
        // absorbs a close on a stream that was never assigned.
        try {
            input.close();
        } catch (Exception e) {
            System.out.println("An error Occurred");
        }
        try {
            output.close();
        } catch (Exception e) {
            System.out.println("An error Occurred");
        }
    }

    private int userA() {
        // parseInt accepts only an optional sign and decimal digits, so "12" gives 12, while "", "
        // 12" or "1.5" throw NumberFormatException.
        if (textFieldA.getText() != null) {
            return Integer.parseInt(textFieldA.getText());
        } else {
            return userA();
        }

    }
    private int userB() {
        if (textFieldB.getText() != null) {
            return Integer.parseInt(textFieldB.getText());
        } else {
            return userB();
        }
    }
    private int userC() {
        if (textFieldC.getText() != null) {
            return Integer.parseInt(textFieldC.getText());
        } else {
            return userC();
        }

    }


    private void toggleLightTheme() {
        try {
            // getScene() is null before the pane is in a scene, which the catch turns into a
            // console message.
            getScene().getStylesheets().clear();
            Application.setUserAgentStylesheet("MODENA");
        } catch (NullPointerException e) {
            System.out.println("File not found");
        }
    }


    private void toggleDarkTheme() {
        final String CustomCSS = "Stylesheets.css";
        try {
            // StyleManager is an internal JavaFX class; the stylesheet is added to the user-agent
            // stylesheets rather than to this scene's list.
            StyleManager.getInstance().addUserAgentStylesheet(CustomCSS);
        } catch (NullPointerException e) {
            System.out.println("Stylesheet not found");
        }
    }


    private void doReset() {
        // Fields are emptied rather than set back to the A, B and C placeholders, so a Calculate
        // right after a reset reports Invalid Input because parseInt rejects an empty string.
        textArea.setText("");
        textFieldA.setText("");
        textFieldB.setText("");
        textFieldC.setText("");
    }
}
