/*
 * Presents the students table in a JTable using four fixed column headers rather than names read
 * from metadata. Like the generic model, it keeps one ResultSet from the constructor and moves its
 * cursor for each cell and row-count request.
 */
package studenttable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.table.AbstractTableModel;

public class StudentModel extends AbstractTableModel{
    
    private ResultSet data;
    /**
     * Headers in display order; index i labels result column i+1.
     */
    private String colNames[] = {"id", "Student id", "First Name","Last Name"};
    
    public StudentModel(String host, String database, String user, String password) throws ClassNotFoundException,SQLException { 
        Class.forName("com.mysql.jdbc.Driver"); 
        Connection db = DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password ); 
        Statement statement = db.createStatement();
        data = statement.executeQuery("select * from students");
    }
    
    // ResultSet rows and columns are 1-based, the table model is 0-based
    @Override
    public Object getValueAt(int row, int col){
        try{
            data.absolute(row+1);
            return data.getObject(col+1);
        }catch (SQLException se){
            System.err.println(se);
            return "N/A";
        }
    }
    
    @Override
    public int getColumnCount(){
        // The count comes from the header array, not the query: extra table columns are not shown,
        // and missing ones make getObject fail so the cell shows "N/A".
        return colNames.length;
    }
    
    // the number of the last row equals the row count
    @Override
    public int getRowCount() {
        try{
            data.last();
            return data.getRow();
        }catch (SQLException se){
            System.err.println(se);
            return 0;
        }
    }
    
    @Override
    public String getColumnName(int col){
        // Valid only for col 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
        return colNames[col];
    }
    
}
