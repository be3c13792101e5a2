package studenttable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 *
 * Data model for regular table retrieval from database.  Will perform joins for
 * tables with a single id field.
 *
 */
public class DBTableModel extends AbstractTableModel {

	private ResultSet data;
	private ResultSetMetaData meta;
	private TreeMap hints;
	private Connection db;
	private boolean editable = true;

	/**
	 *
	 * Retrieves table from database and fills up fields
	 *
	 * @param host Host to connect to ("localhost", "db.example", etc)
	 * @param database Database name
	 * @param user Username
	 * @param password Password
	 * @param table Table name
	 *
	 */
	public DBTableModel(String host, String database, String user, String password, String table)
	throws ClassNotFoundException, SQLException {
		//Load up driver
		Class.forName("com.mysql.jdbc.Driver");
		//Connect
		db = DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password);
		// A scrollable, updatable cursor is needed because getValueAt jumps rows with absolute()
		// and setValueAt writes back with updateRow().
		Statement statement = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
		data = statement.executeQuery("select * from " + table);
		meta = data.getMetaData();
		hints = new TreeMap();
	}

	/**
	 *
	 * Gets value at given column and row.
	 *
	 * @param row Row
	 * @param col Column
	 *
	 */
	public Object getValueAt(int row, int col) {
		try {
			// Every call repositions the cursor, because getRowCount leaves it on the last row.
			// Table row 0 maps to JDBC row 1.
			data.absolute(row + 1);
			/**
			 * Rowcount and Columncount start at 0, while JDBC starts at 1
			 */
			String field = (String) hints.get(meta.getColumnName(col + 1));
			// A hinted column holds an id. The cell shows the hinted field of the matching row in
			// the derived foreign table instead of the id.
			if (field != null) {
				/**
				 * Hints contains information about joinable fields
				 */
				String tableName = getForeignTableName(meta.getColumnName(col + 1));
				try (Statement statement = db.createStatement()) {
					ResultSet foreignData = statement.executeQuery("select " + field + " from " + tableName + " where id="
							+ data.getInt(meta.getColumnName(col + 1)));
					// If no row matches the id, this call fails and the cell shows "N/A".
					foreignData.absolute(1);
					return foreignData.getObject(1);
				}
			}
			return data.getObject(col + 1);
		}
		catch (SQLException se) {
			System.err.println(se);
			return "N/A";
		}
	}

	/**
	 * Put the newly updated value in the table
	 * Set Value function
	 * value Object to input into the table
	 * row Row and
	 * col Column of the object
	 */

	public void setValueAt(Object value, int row, int col) {
		try {
			data.absolute(row + 1);
			data.updateObject(col + 1, value);
			/**
			 * Put it into the cell and update it
			 * into the db
			 */
			data.updateRow();
		} catch (SQLException se) { System.err.println(se); JOptionPane.showMessageDialog(null, se); }

	}

	public int getColumnCount() {
		try { return meta.getColumnCount(); }
		catch (SQLException se) { System.err.println(se); return 0; }
	}

	public int getRowCount() {
		// Moving to the last row makes getRow() equal the row count. An empty result gives 0.
		try { data.last(); return data.getRow(); }
		catch (SQLException se) { System.err.println(se); return 0; }
	}

	public String getColumnName(int col) {
		try {
			String hint = (String) hints.get(meta.getColumnName(col + 1));
			// A hinted column is titled after its foreign table, so "student_id" shows as
			// "Students ".
			if (hint != null) return formattedColumnName(getForeignTableName(meta.getColumnName(col + 1)));
			return formattedColumnName(meta.getColumnName(col + 1));
		}
		catch (SQLException se) {
			System.err.println(se);
			return "N/A";
		}
	}

	/** Used to define whether a cell can be edited or not
	 * Cells are editable unless the model is read-only
	 * or the column is the "id" column
	 */
	public boolean isCellEditable(int row, int col) {
		try {
			if (!editable) return false;
			if (meta.getColumnName(col + 1).equals("id")) return false;
			return true;
		}
		catch (SQLException se) {
			System.err.println(se);
			return false;
		}
	}

	public void setEditable(boolean e) { editable = e; }

	public boolean isEditable() { return editable; }

	public void addForeignKeyHint(String colName, String hint) { hints.put(colName, hint); }

	public void removeForeignKeyHint(String colName) { hints.remove(colName); }

	private String getForeignTableName(String fKey) {
		// Drops the last three characters (the "_id" suffix) and pluralizes, so "student_id" gives
		// "students" and "class_id" gives "classes". The name must be at least three characters
		// long.
		String tableName = fKey.substring(0, fKey.length() - 3);
		if (tableName.endsWith("s")) tableName = tableName + "es";
		else tableName = tableName + "s";
		return tableName;
	}

	private String formattedColumnName(String colName) {
		//Capitalize the column names for display purposes
		String[] parts = colName.split("_");
		String returnValue = "";
		for (int x = 0; x < parts.length; x++)
			returnValue += capitalize(parts[x]) + " ";
		// Each part keeps a trailing space, so "last_name" becomes "Last Name ".
		return returnValue;
	}

	private String capitalize(String word) {
		// Requires a non-empty word. Only the first letter changes, and the rest keeps its case.
		String firstChar = String.valueOf(word.charAt(0));
		firstChar = firstChar.toUpperCase();
		String theRest = word.substring(1, word.length());
		return firstChar + theRest;
	}

}
