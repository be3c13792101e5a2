/*
 * Checks the student table program against the local MySQL database "java": students is emptied
 * and refilled once, then each test reads those two rows back. The checks go through the window
 * from Main, through a StudentModel, and through a DBTableModel built for a table that does not
 * exist. Both row checks rely on ids 1 and 2, which holds because truncate restarts the
 * auto-increment counter.
 */
package studenttable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against the real database java at localhost, as the program does; its rows are replaced. */
public class StudentTableTest {

    @BeforeClass
    public static void fillStudents() throws SQLException {
        // Runs once for the whole class, so every test sees the same two rows; no test writes to
        // the table.
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/java", "root", "PASSWORD");
                Statement statement = db.createStatement();
                PreparedStatement insert = db.prepareStatement(
                        "insert into students (student_id, first_name, last_name) values (?, ?, ?)")) {
            statement.executeUpdate("truncate table students");
            for (String[] row : new String[][] {{"S100", "Ada", "Lovelace"}, {"S200", "Alan", "Turing"}}) {
                // JDBC parameters are numbered from 1, so value i fills parameter i + 1 in column
                // order.
                for (int i = 0; i < row.length; i++) insert.setString(i + 1, row[i]);
                insert.executeUpdate();
            }
        }
    }

    /**
     * Column 0 holds the generated id, so the expected Integer 1 and 2 must equal what the model
     * returns, not a String.
     */
    private static void assertStudentRows(TableModel model) {
        assertEquals(2, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        Object[][] expected = {{1, "S100", "Ada", "Lovelace"}, {2, "S200", "Alan", "Turing"}};
        for (int row = 0; row < expected.length; row++)
            for (int col = 0; col < 4; col++) assertEquals(expected[row][col], model.getValueAt(row, col));
    }

    /**
     * Depth-first over the component tree, returning the first JTable in component order, or null
     * if there is none. The JTable check comes before the recursion because a JTable is itself a
     * Container.
     */
    private static JTable findTable(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable) return (JTable) c;
            if (c instanceof Container) {
                JTable found = findTable((Container) c);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void mainListsEveryStudentReadOnly() {
        Main main = new Main();
        try {
            assertEquals("Student Table", main.getTitle());
            JTable table = findTable(main.getContentPane());
            assertStudentRows(table.getModel());
            // The window's titles end in a space, unlike StudentModel's own titles below.
            String[] titles = {"Id ", "Student Id ", "First Name ", "Last Name "};
            for (int col = 0; col < 4; col++) {
                assertEquals(titles[col], table.getColumnName(col));
                // Only row 0 is probed for editability.
                assertFalse(table.isCellEditable(0, col));
            }
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            main.dispose();
        }
    }

    @Test
    public void studentModelGivesRowsUnderFixedTitles() throws Exception {
        StudentModel model = new StudentModel("localhost", "java", "root", "PASSWORD");
        assertStudentRows(model);
        String[] titles = {"id", "Student id", "First Name", "Last Name"};
        for (int col = 0; col < 4; col++) assertEquals(titles[col], model.getColumnName(col));
    }

    @Test(expected = SQLException.class)
    public void missingTableThrowsSQLException() throws Exception {
        // The constructor alone must throw; no row is read.
        new DBTableModel("localhost", "java", "root", "PASSWORD", "no_such_table");
    }
}
