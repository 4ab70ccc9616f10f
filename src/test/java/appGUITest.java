/*
 * Drives the real window end to end: each test starts Main on a fresh Stage, closes the notice
 * that appears at start, then fires menu items or the Generate button and checks what the scene
 * shows. Every read or change of a node goes through fx, which runs a job on the JavaFX thread and
 * blocks for its result. Things that happen later, such as dialogs, server answers or browser
 * records, are polled with waitFor. Nodes are found by id, style class and scene order, so the
 * tests depend on those.
 */
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// What the program does, through the window that Main puts together
class appGUITest {
    /**
     * Replaced before each test by start and hidden after it.
     */
    private Stage stage;

    @BeforeAll
    static void startJavaFX() {
        // Started once for the whole class, since Platform.startup throws if the toolkit is
        // already running.
        Platform.startup(() -> { });
        // Without this, hiding each test's stage, the last open window, would shut the JavaFX
        // runtime down before the next test.
        Platform.setImplicitExit(false);
    }

    //Starts the program as Application.launch does; its notice must show, with the icon
    @BeforeEach
    void start() throws Exception {
        // A Stage must be created on the JavaFX thread, hence fx.
        stage = fx(Stage::new);
        // Queued rather than run through fx: start may open a dialog that holds it until answered,
        // so waiting here would only time out.
        Platform.runLater(() -> new Main().start(stage));
        // Each test begins only once the start notice is closed, and fails if that dialog has no
        // icon.
        answer("Message from Developer", "OK");
    }

    @AfterEach
    void hide() throws Exception {
        // hide, unlike a user's close request, does not fire the close handler set in Main.
        fx(() -> { stage.hide(); return null; });
    }

    @Test
    void startShowsTheWindowInTheDarkTheme() throws Exception {
        assertTrue(fx(stage::isShowing));
        assertEquals("[_File, _Links, _Help]", fx(() -> menuBar().getMenus().stream().map(Menu::getText).toList()).toString());
        assertEquals("A B C", fx(() -> field(0).getText() + " " + field(1).getText() + " " + field(2).getText()));
        assertTrue(fx(() -> ((RadioMenuItem) item("File", "Dark Theme")).isSelected()));
        assertTrue(dark());
    }

    @Test
    void resetEmptiesTextAreaAndFields() throws Exception {
        // Text is put in first, so an empty result shows that Reset cleared it.
        fx(() -> { textArea().setText("old"); return null; });
        click("File", "Reset");
        assertEquals("", fx(() -> textArea().getText() + field(0).getText() + field(1).getText() + field(2).getText()));
    }

    @Test
    void themeSwitchesEitherWayAgain() throws Exception {
        // Light, dark, light checks that each switch undoes the last one, not just the first
        // change from the starting theme.
        click("File", "Light Theme");
        assertFalse(dark());
        click("File", "Dark Theme");
        assertTrue(dark());
        click("File", "Light Theme");
        assertFalse(dark());
    }

    @Test
    void exitAnsweredNoReturnsToTheWindow() throws Exception {
        click("File", "Exit");
        answer("Leaving?", "No, bring me back.");
        // dialog gives null when no showing window has that title, so the farewell dialog must not
        // have opened.
        assertTrue(fx(() -> stage.isShowing() && dialog("See you next time") == null));
    }

    @Test
    void helpItemsOpenTheirDialogs() throws Exception {
        click("Help", "Need help? Click here");
        assertEquals("Lottery Quick Pick", answer("Directions", "OK").getHeaderText());
        click("Help", "Program Information");
        assertEquals("This program is developed by J. Doe", answer("Program Information", "OK").getHeaderText());
    }

    @Test
    void calculateShowsTheServersRoots() throws Exception {
        // Runs the server as its own JVM from the source file; inheritIO puts its output in the
        // test log.
        Process server = new ProcessBuilder("java", "stubs/QuadraticServer.java").inheritIO().start();
        try {
            // Polls port 5005 until it accepts, so the calculation doesn't race the server's
            // startup.
            waitFor("the server stand-in to start", appGUITest::canConnect);
            // For 1, -3, 2 the discriminant is 9 - 8 = 1, so the roots are (3 + 1) / 2 = 2.0 and
            // (3 - 1) / 2 = 1.0, shown after the echoed coefficients.
            calculate("1", "-3", "2", "Coefficient A: 1\nCoefficient B: -3\nCoefficient C: 2\nRoot 1: x = 2.0\nRoot 2: x = 1.0");
        } finally {
            // Waiting for the process to end frees port 5005 before later tests run.
            server.destroy();
            server.waitFor();
        }
    }

    //A server that holds the connection open must not freeze the window
    @Test
    void calculateLeavesTheWindowFreeWhileTheServerHoldsOn() throws Exception {
        // The socket is bound but never accepts or answers; waitFor reads the area through fx,
        // which would time out if the JavaFX thread were stuck on the connection.
        try (ServerSocket server = new ServerSocket(5005)) {
            calculate("1", "-3", "2", "Coefficient A: 1\nCoefficient B: -3\nCoefficient C: 2");
        }
    }

    @Test
    void calculateWithALetterSendsNothing() throws Exception {
        calculate("1", "x", "", "Invalid Input");
    }

    @Test
    void calculateWithoutServerShowsTheConnectionError() throws Exception {
        // Port 5005 must be free here; the expected text is a newline followed by the refusal
        // message.
        calculate("1", "2", "3", "\nConnection refused");
    }

    @Test
    void linksOpenTheirAddressesInTheBrowser() throws Exception {
        Path record = Path.of(System.getenv("BROWSER_RECORD"));
        // Deleted first so lines from earlier runs don't count towards the two expected.
        Files.deleteIfExists(record);
        click("Links", "Developer website");
        click("Links", "Github");
        // The two addresses may arrive in either order, hence waiting for two lines and comparing
        // them sorted.
        waitFor("both addresses in the browser's record", () -> Files.exists(record) && Files.readAllLines(record).size() == 2);
        assertEquals("[https://dev.example/, https://github.com/example-user/]", Files.readAllLines(record).stream().sorted().toList().toString());
        assertEquals("", fx(() -> textArea().getText()));
    }

    //Calculates as a click does, then waits for the text area to show the answer
    private void calculate(String a, String b, String c, String answer) throws Exception {
        // Fields are set and the button fired in one job, so the click sees the new values.
        fx(() -> {
            field(0).setText(a);
            field(1).setText(b);
            field(2).setText(c);
            ((Button) stage.getScene().lookup("#Generate-button")).fire();
            return null;
        });
        // The text must match exactly; anything else keeps waiting until waitFor's limit fails the
        // test.
        waitFor("the answer " + answer, () -> answer.equals(fx(() -> textArea().getText())));
    }

    private static boolean canConnect() {
        // The connection is closed at once; any failure, such as a refusal, counts as not ready.
        try (Socket socket = new Socket("localhost", 5005)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //Waits up to half a minute for a condition
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, then up to 300 more times at 100 ms apart,
        // about 30 seconds.
        for (int i = 0; !condition.call(); i++) {
            assertTrue(i < 300, "waited in vain for " + what);
            Thread.sleep(100);
        }
    }

    //Runs a job on the JavaFX thread and waits for its result
    private static <T> T fx(Callable<T> job) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Exceptions from the job, failed assertions included, reach the caller through
                // the future.
                result.complete(job.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // A job stuck behind a blocked JavaFX thread fails after ten seconds instead of hanging
        // the run.
        return result.get(10, TimeUnit.SECONDS);
    }

    //Fires a menu item as a click does, without waiting: a dialog it opens holds the JavaFX thread till answered
    private void click(String menu, String text) {
        Platform.runLater(() -> item(menu, text).fire());
    }

    //Waits for the dialog, checks its icon and presses one of its buttons
    private static DialogPane answer(String title, String button) throws Exception {
        // The dialog may still be opening, so it is looked up by title until found.
        waitFor("the dialog " + title, () -> fx(() -> dialog(title)) != null);
        return fx(() -> {
            Stage dialog = dialog(title);
            assertFalse(dialog.getIcons().isEmpty(), "no icon on " + title);
            DialogPane pane = (DialogPane) dialog.getScene().getRoot();
            for (ButtonType type : pane.getButtonTypes()) {
                // Buttons are matched by visible text; with no match nothing is pressed and the
                // dialog stays open.
                if (type.getText().equals(button)) {
                    ((Button) pane.lookupButton(type)).fire();
                }
            }
            // The pane is returned so callers can read its header after the dialog closes.
            return pane;
        });
    }

    private static Stage dialog(String title) {
        // Window.getWindows lists only showing windows, so this finds the first open Stage with
        // exactly that title.
        return (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()))
                .findFirst().orElse(null);
    }

    private MenuBar menuBar() {
        return (MenuBar) stage.getScene().lookup("#menuColor");
    }

    private MenuItem item(String menu, String text) {
        // Menus are matched with the mnemonic underscore added; orElseThrow fails at once on a
        // missing menu or item.
        return menuBar().getMenus().stream().filter(m -> m.getText().equals("_" + menu)).findFirst().orElseThrow()
                .getItems().stream().filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
    }

    private TextArea textArea() {
        return (TextArea) stage.getScene().lookup("#text-area");
    }

    private TextField field(int index) {
        // The index follows the order in which lookupAll yields the .text-field nodes, which the
        // tests take as A, B, C.
        return (TextField) stage.getScene().getRoot().lookupAll(".text-field").toArray()[index];
    }

    //Whether the window's background is dark, after its styles are applied
    private boolean dark() throws Exception {
        return fx(() -> {
            Region root = (Region) stage.getScene().getRoot();
            // Applies the current stylesheet now, so the background reflects a theme switched just
            // before.
            root.applyCss();
            // The cast assumes the first fill is a plain Color; brightness under 0.5 counts as
            // dark.
            return ((Color) root.getBackground().getFills().get(0).getFill()).getBrightness() < 0.5;
        });
    }
}
