package in.co.draroria.db.rmi;

/**
 * The version of the database as the shell shows it.
 */
public class RmiDataBaseProperties {

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 2;
	}
}
