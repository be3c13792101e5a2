/*
 * Shows every row and column of one database table in a Swing JTable. The constructor opens a
 * MySQL connection, runs a single query and keeps its ResultSet and metadata; each table-model
 * method then reads from that same ResultSet by moving its cursor, so every call changes the
 * cursor position the others rely on. Column headers come from the metadata names, split on
 * underscores and capitalized. SQL errors in the getters are printed and replaced with a fallback
 * value so the table can still be drawn.
 */
package studenttable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.table.AbstractTableModel;

public class DBTableModel extends AbstractTableModel{
    
    /**
     * Shared cursor over the query result, kept open for the life of the model.
     */
    private ResultSet data;
    private ResultSetMetaData meta;
    
    public DBTableModel(String host, String database, String user, String password, String table) throws ClassNotFoundException,SQLException { 
        Class.forName("com.mysql.jdbc.Driver"); 
        Connection db = DriverManager.getConnection("jdbc:mysql://" + host + 
                "/" + database, user, password ); 
        Statement statement = db.createStatement();
        data = statement.executeQuery("select * from " + table);
        meta = data.getMetaData();
    }
    
    // ResultSet rows and columns are 1-based, the table model is 0-based
    @Override
    public Object getValueAt(int row, int col){
        try{
            // Moves the cursor to the requested row, so table row 0 reads result row 1.
            data.absolute(row+1);
            return data.getObject(col+1);
        }catch (SQLException se){
            System.err.println(se);
            return "N/A";
        }
    }
    
    @Override
    public int getColumnCount(){
        try{
            return meta.getColumnCount();
        }catch (SQLException se){
            System.err.println(se);
            return 0;
        }
    }

    // the number of the last row equals the row count
    @Override
    public int getRowCount() {
        try{
            // With an empty result there is no last row and getRow gives 0.
            data.last();
            return data.getRow();
        }catch (SQLException se){
            System.err.println(se);
            return 0;
        }
    }
    
    @Override
    public String getColumnName(int col){
        try{
            // Table column 0 maps to metadata column 1.
            return formattedColumnName(meta.getColumnName(col + 1));
        }catch (SQLException se){
            System.err.println(se);
            return "N/A";
        } 
    }

    // turns "first_name" into "First Name "
    private String formattedColumnName(String colName){
        String parts [] = colName.split("_");
        String returnValue = "";
        for (int x = 0 ; x < parts.length ; x++){
            returnValue += capitalize(parts[x]) + " ";
        }
        return returnValue;
    }
    
    private String capitalize(String word){
        // Expects a non-empty word, since charAt(0) throws on an empty string, as split gives for
        // "a__b".
        String firstChar = String.valueOf(word.charAt(0));
        firstChar = firstChar.toUpperCase();
        String theRest = word.substring(1, word.length());
        return firstChar + theRest;
    }
    
}
