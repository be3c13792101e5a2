/*
 * Builds the application window: a frame holding a scrollable JTable backed by a DBTableModel over
 * the students table. If the driver class cannot be loaded the error is shown in a dialog and the
 * process exits with code 1; a database error exits with code 2 instead.
 */
package studenttable;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Main extends JFrame{
    
    public Main(){
        super("Student Table");
        try{
            DBTableModel model = new DBTableModel("localhost", "java", "root","PASSWORD","students");
            JTable studentTable = new JTable(model);
            add (new JScrollPane(studentTable), BorderLayout.CENTER);
        }catch(ClassNotFoundException cnfe){
            JOptionPane.showMessageDialog(this, cnfe);
            System.exit(1);
        }catch(SQLException se){
            JOptionPane.showMessageDialog(this, se);
            System.exit (2);
        }
    }
    
    public static void main(String[] args){
        Main m = new Main();
        m.setSize(400,150);
        m.setDefaultCloseOperation(EXIT_ON_CLOSE);
        m.setVisible(true);
    }
    
}
