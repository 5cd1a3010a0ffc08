/*
 * Collects lines with add; build then registers one sidebar objective on a private scoreboard, and
 * send shows it to a player. Call build once, after every add, since it registers the objective
 * name.
 */
package net.talrovio.oneforall.data;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/*
 * A sidebar with the lines top-down in the order added.
 */
public class SimpleScoreboard {

	private String title;
	private List<String> lines;
	private Scoreboard scoreboard;

	public SimpleScoreboard(String title) {
		this.title = title;
		this.lines = new ArrayList<>();
		this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
	}

	public void add(String line) {
		lines.add(line);
	}

	public void build() {
		Objective objective = scoreboard.registerNewObjective("oneforall", "dummy");
		objective.setDisplayName(title);
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);

		// Scores count down from the line count, e.g. three lines get 3, 2, 1, so the first line
		// added sits on top; the index also picks the colour suffix, which caps the lines at the
		// number of ChatColor constants.
		for (int i = 0; i < lines.size(); i++) {
			// an invisible colour code at the end keeps two equal lines apart
			objective.getScore(lines.get(i) + ChatColor.values()[i]).setScore(lines.size() - i);
		}
	}

	public void send(Player player) {
		player.setScoreboard(scoreboard);
	}

	public static void destroy(Player player) {
		player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
	}
}
