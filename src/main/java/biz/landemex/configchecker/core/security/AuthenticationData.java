package biz.landemex.configchecker.core.security;

import java.net.PasswordAuthentication;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.pf.security.authentication.LocationCredentials;

/**
 * Credentials for a location.
 */
public class AuthenticationData extends LocationCredentials {

	public AuthenticationData(String userId, String password) {
		super(userId, password);
	}


	public AuthenticationData(String realm, String userId, String password) {
		super(realm, userId, password);
	}


	/**
	 * Asks the user for credentials in a dialog for this realm, with the known user id filled in.
	 * The stored credentials change only if OK is pressed with both fields filled.
	 */
	protected void fillCredentials() {
		String username = getUserId();
		JTextField usrField = new JTextField(username);
		JPasswordField pwdField = new JPasswordField();

		JOptionPane optionsPane = new JOptionPane(
				new Object[] { 
						"Please enter credentials for \nRealm: " + getRealm(),
						usrField, 
						pwdField,
				}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		// The field that gets focus first is the user field when no user id is known, otherwise
		// the password field.
		if (str().isNullOrBlank(username))
			optionsPane.setInitialValue(usrField);
		else
			optionsPane.setInitialValue(pwdField);

		JDialog dialog = optionsPane.createDialog(null, "Authentication");
		// The option pane dialog is modal, so this blocks until it is closed; the fields are read
		// only after that.
		dialog.setVisible(true);
		dialog.dispose();

		// Cancel, or closing the dialog, leaves the current credentials as they are.
		if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(optionsPane.getValue()))
			return;

		username = usrField.getText();
		char[] password = pwdField.getPassword();

		// A blank user or an empty password leaves the current credentials as they are.
		if ( (str().isNullOrBlank(username)) || (password == null) || (password.length <= 0) )
			return;

		// Create new PasswordAuthentication
		PasswordAuthentication newCreds = 
			new PasswordAuthentication(username, password);
		setCredentials(newCreds);
	}
}
