/*
 * Lets a player send a help request of two or more words, which is echoed back to them and
 * relayed, with their current server name, to every other online player holding the needhelp.staff
 * permission. The cooldown map records when each player's last request was accepted, and a newer
 * request inside the cooldown is refused. Non-player senders get no reply.
 */
package me.lormenix.needhelp;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class NeedHelpCommand extends Command{

	public NeedHelpCommand(NeedHelp needhelp) {
		super("needhelp");
	}
	
	/**
	 * Maps a player name to the System.currentTimeMillis() of their last relayed request, and is
	 * touched only inside the synchronized execute.
	 */
	HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	
	public String needhelpcommand = "needhelp";
	
	// seconds for cooldowns
	int cooldownTime = 120;
	
	public String needhelponcooldown = "&8[&cNeedHelp&8] &cYou can only ask for help every 2 minutes!";
	
	public String wrongusageneedhelp = "&8[&cNeedHelp&8] &eUsage: /needhelp (help?)";
	

	@SuppressWarnings("deprecation")
	@Override
	public synchronized void execute(CommandSender sender, String[] args) {
	
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			
			StringBuilder str = new StringBuilder();
			for (int i = 0; i<args.length; i++) {
				str.append(args[i] + " ");
			}
			// Ampersands become section signs so players can use color codes, and the text keeps a
			// trailing space from the loop.
			String message = str.toString().replace("&", "§");
			
			if (args.length >= 2) {
				if (cooldowns.containsKey(sender.getName())) {
					// Both times are truncated to whole seconds first; stored 100000 ms and now
					// 150000 ms give 100 + 120 - 150 = 70 seconds left.
					long secondsLeft = ((cooldowns.get(sender.getName())/1000) + cooldownTime) - (System.currentTimeMillis()/1000);
					if(secondsLeft>0) {
						// Still cooling down
						
						p.sendMessage(needhelponcooldown.replace("&", "§"));
						return;
					}else {
						cooldowns.remove(p.getName());
					}
				}
				
				String needhelpmessage = ("&8[&cNeedHelp&8] &7You asked for help! &8[&e" + message + "&8]");
				p.sendMessage(needhelpmessage.replace("&", "§"));
				
				for (ProxiedPlayer staff : ProxyServer.getInstance().getPlayers()) {
					if (staff == p) {
						continue;
					}
					if (staff.hasPermission("needhelp.staff")) {
						String msg = ("&8[&cNeedHelp&8] &e%sender%&7 needs help with &8(&e" + message + "&8) &7on server: &8(&e" + p.getServer().getInfo().getName() + "&8)");
							staff.sendMessage(msg.replace("&", "§")
									.replace("%sender%", p.getName().replace("&", "§")).replace("%reason%", message));
					}
				}
				// Set only after a request is relayed, so refused or malformed calls never start a
				// cooldown.
				cooldowns.put(p.getName(), System.currentTimeMillis());
				return;
				
			} else if (args.length == 1) {
				
				// There is no return here, so a one-word request also gets the usage line below.
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "NeedHelp" + ChatColor.DARK_GRAY + "]" + ChatColor.RED + "Your message must be more than one word");
				
			}
			
			p.sendMessage(wrongusageneedhelp.replace("&", "§"));
		}
		
	}
}
