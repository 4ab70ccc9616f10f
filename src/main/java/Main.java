/*
 * Builds the main window from an appGUI root styled by Stylesheets.css, sends the window's close
 * request to customMethods.stageClose, and calls customMethods.inProgress once the stage is
 * showing.
 */
import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
    private modifiedMethods customMethods = new modifiedMethods();

    @Override
    public void start(Stage stage) {
        //Starts in the dark theme, the ticked Dark Theme item
        Scene scene = new Scene(new appGUI());
        scene.getStylesheets().add("Stylesheets.css");
        stage.setScene(scene);
        stage.setOnCloseRequest(e -> customMethods.stageClose());
        stage.show();
        // Runs after show(), so anything it opens comes up over a window already on screen.
        customMethods.inProgress();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
