/*
 * Holds a single JDBC connection that the constructor opens; update runs a write statement either
 * at once or on a Bukkit asynchronous task, and query hands back the raw result set.
 */
package net.talrovio.oneforall.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.talrovio.oneforall.Main;

import org.bukkit.Bukkit;

/*
 * The MySQL connection, through the driver that the server bundles.
 */
public class MCDatabase {

	private Connection connection;

	public MCDatabase(String host, int port, String database, String user, String password) {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
		} catch (ClassNotFoundException | SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With now false the call returns at once and the statement runs later on an async thread; in
	 * both cases SQL errors are only printed.
	 */
	public void update(boolean now, final String sql) {
		if (now) {
			execute(sql);
		} else {
			Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> execute(sql));
		}
	}

	public ResultSet query(String sql) throws SQLException {
		return connection.createStatement().executeQuery(sql);
	}

	private void execute(String sql) {
		try {
			connection.createStatement().executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
