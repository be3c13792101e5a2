/*
 * Tests the student table window against the local MySQL database "java", with a fresh fixture for
 * each test. Before each test, three tables are emptied and refilled, a new Main is built, and its
 * first JTable is kept. Tests press buttons by their text to swap the shown table, then compare a
 * column of that table. Edits made through the table are checked by reading the row back over a
 * separate connection. After each test the window is disposed.
 */
package studenttable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mysql.jdbc.MySQLConnection;

/** Runs against the real database java at localhost, as the program does; its rows are replaced. */
public class StudentTableTest {

	private Main main;
	private JTable table;

	@Before
	public void fillTablesAndOpenMain() throws SQLException {
		// Truncating restarts each auto-increment counter, so students, classes and enrollments
		// all get ids from 1 in insert order.
		try (Connection db = connect(); Statement statement = db.createStatement()) {
			for (String name : new String[] {"students", "classes", "enrollments"})
				statement.executeUpdate("truncate table " + name);
			insert(db, "insert into students (student_id, first_name, last_name) values (?, ?, ?)",
					"S100", "Ada", "Lovelace", "S200", "Alan", "Turing");
			insert(db, "insert into classes (name) values (?)", "Math", "Physics");
			// the third enrollment names a student row that does not exist
			insert(db, "insert into enrollments (student_id, class_id) values (?, ?)", 1, 2, 2, 1, 99, 1);
		}
		main = new Main();
		table = (JTable) find(main.getContentPane(), JTable.class, null);
	}

	@After
	public void closeMain() {
		main.dispose();
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost/java", "root", "PASSWORD");
	}

	/** Inserts the values, one row for each run of as many values as the SQL has parameters. */
	private static void insert(Connection db, String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			int columns = statement.getParameterMetaData().getParameterCount();
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i % columns + 1, values[i]);
				if (i % columns == columns - 1) statement.executeUpdate();
			}
		}
	}

	/**
	 * When text is non-null, a component of the right type is cast to AbstractButton, so type must
	 * be a button class then. A match by type but not by text is still searched inside.
	 */
	private static Component find(Container container, Class<?> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
			if (c instanceof Container) {
				Component found = find((Container) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void click(String button) {
		((AbstractButton) find(main.getContentPane(), AbstractButton.class, button)).doClick();
	}

	/**
	 * Reads through table.getValueAt, so rows and columns are the table's view order.
	 */
	private void assertColumn(int col, Object... values) {
		assertEquals(values.length, table.getRowCount());
		for (int row = 0; row < values.length; row++) assertEquals(values[row], table.getValueAt(row, col));
	}

	private static String lastNameInDatabase(int id) throws SQLException {
		try (Connection db = connect();
				PreparedStatement statement = db.prepareStatement("select last_name from students where id = ?")) {
			statement.setInt(1, id);
			ResultSet result = statement.executeQuery();
			// Assumes the id exists; next() is not checked before getString.
			result.next();
			return result.getString(1);
		}
	}

	@Test
	public void buttonsSwitchBetweenTables() {
		assertColumn(3, "Lovelace", "Turing");
		click("Enrollments");
		// Enrollment ids 1 to 3 come from insert order after the truncate.
		assertColumn(0, 1, 2, 3);
		click("Classes");
		assertColumn(1, "Math", "Physics");
		click("Students");
		assertColumn(2, "Ada", "Alan");
	}

	@Test
	public void editedStudentIsWrittenToDatabase() throws SQLException {
		assertFalse(table.isCellEditable(0, 0));
		assertTrue(table.isCellEditable(0, 3));
		table.setValueAt("Hopper", 0, 3);
		assertEquals("Hopper", lastNameInDatabase(1));
		// longer than the column's 50 characters: the database refuses it; close the dialog that tells so
		Timer closeDialogs = new Timer(100, e -> {
			for (Window window : Window.getWindows()) if (window instanceof JDialog) window.dispose();
		});
		closeDialogs.start();
		table.setValueAt("x".repeat(60), 1, 3);
		closeDialogs.stop();
		// The refused write must leave the stored value untouched.
		assertEquals("Turing", lastNameInDatabase(2));
	}

	@Test
	public void enrollmentsShowForeignFieldsReadOnly() throws Exception {
		click("Enrollments");
		DBTableModel model = (DBTableModel) table.getModel();
		// The model's private connection field db is read by reflection to count its open
		// statements before any hinted cell is read.
		Field field = DBTableModel.class.getDeclaredField("db");
		field.setAccessible(true);
		MySQLConnection db = ((Connection) field.get(model)).unwrap(MySQLConnection.class);
		int openStatements = db.getActiveStatementCount();
		assertEquals("Students ", table.getColumnName(1));
		assertEquals("Classes ", table.getColumnName(2));
		// Student 99 has no row, so its lookup shows N/A. Class ids 2 and 1 map to Physics and
		// Math.
		assertColumn(1, "Lovelace", "Turing", "N/A");
		assertColumn(2, "Physics", "Math", "Math");
		// each hinted cell closes the statement of its lookup, also when no row matches
		assertEquals(openStatements, db.getActiveStatementCount());
		assertFalse(table.isCellEditable(0, 1));
		// Without the hint, column 1 falls back to its own title and the raw ids 1, 2 and 99.
		model.removeForeignKeyHint("student_id");
		assertEquals("Student Id ", model.getColumnName(1));
		assertColumn(1, 1, 2, 99);
	}
}
