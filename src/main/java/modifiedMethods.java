/*
 * Groups the dialogs and link actions that the window's menus call. Each dialog method builds an
 * Alert, sets its window icon through dialogIcon, and blocks in showAndWait until the dialog
 * closes, so these methods run on the JavaFX application thread. Exiting goes through byeUser's
 * confirmation, then leaveMessage's farewell, which ends the process with System.exit. The two
 * link methods open fixed pages in the system browser through java.awt.Desktop and pass
 * IOException up to their caller.
 */
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

class modifiedMethods {
    /**
     * Replaced by byeUser on every call; the other dialogs use local alerts.
     */
    Alert userLeave = new Alert(Alert.AlertType.INFORMATION);

    private void dialogIcon(Alert alert) {
        // The icon goes on the alert's own window before it is shown, so the dialog appears with
        // it.
        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        try {
            stage.getIcons().add(new Image("number-1.png"));
        } catch (NullPointerException e) {
            System.out.println("File not found");
        }
    }

    void visitLinks() throws IOException {
        // Desktop.browse throws IOException when the page cannot be opened, and the caller turns
        // that into a message.
        Desktop.getDesktop().browse(URI.create("https://dev.example/"));
    }


    void gitHub() throws IOException {
        Desktop.getDesktop().browse(URI.create("https://github.com/example-user/"));
    }
    private void leaveMessage() {
        //User leave dialogue
        Alert userLeave = new Alert(Alert.AlertType.INFORMATION);
        dialogIcon(userLeave);
        userLeave.setTitle("See you next time");
        userLeave.setHeaderText(null);
        userLeave.setContentText("Thank you for using my program.");
        userLeave.showAndWait();
        // Ends the process once the farewell is closed, so nothing after a call to this method
        // runs.
        System.exit(0);
    }

    void byeUser() {
        ButtonType userYes = new ButtonType("Yes"),
                userNo = new ButtonType("No, bring me back.");
        userLeave = new Alert(Alert.AlertType.CONFIRMATION);
        dialogIcon(userLeave);
        //Ask user if they want to continue or not
        userLeave.setTitle("Leaving?");
        userLeave.setHeaderText(null);
        userLeave.setContentText("Are you sure you want to leave?");
        userLeave.getButtonTypes().setAll(userYes, userNo);
        Optional<ButtonType> result = userLeave.showAndWait();
        // Compares by identity with the Yes ButtonType created above; choosing No falls through
        // and closes the confirmation.
        if (result.get() == userYes) {
            leaveMessage();
            System.exit(0);
        } else {
            result.get();
        }
        userLeave.close();
    }

    void appInfo() {
        //Displays program information
        Alert programInfo = new Alert(Alert.AlertType.INFORMATION);
        dialogIcon(programInfo);
        programInfo.setTitle("Program Information");
        programInfo.setHeaderText("This program is developed by J. Doe");
        programInfo.setContentText("This program was developed for CSC-112, a class by Professor Smith.\n\nThe goal of this program is to send data to a server and retrieve the generated numbers.");
        programInfo.showAndWait();
    }

    void inProgress() {
        //Alert to tell user the program is still in progress.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        dialogIcon(alert);
        alert.setTitle("Message from Developer");
        alert.setHeaderText(null);
        alert.setContentText("This program is still in progress, expect some bugs.\nContact the developer if you need assistance. \nContact info: contact@dev.example");
        alert.showAndWait();
    }

    void directionsDialog() {
        Alert alert;
        alert = new Alert(Alert.AlertType.INFORMATION);
        dialogIcon(alert);
        // Application-modal, so the main window takes no input until the directions are closed.
        alert.initModality(Modality.APPLICATION_MODAL);
        alert.setTitle("Directions");
        alert.setHeaderText("Lottery Quick Pick");
        alert.setContentText("1. Enter the amount of quick picks you desire.\n2. Select PowerBall, MegaMillions, or Lucky for Life.\n3. Click on the generate button to generate your quick picks.\n4. View the results in the following Text Area.");
        alert.showAndWait();
    }

    void stageClose() {
        leaveMessage();
        Platform.exit();
    }
}
