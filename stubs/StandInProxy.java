// Stand-in for the BungeeCord proxy, which is not served: loads the plugins in folder args[0], puts players args[1..]
// (name:server, :staff for needhelp.staff) online, runs each input line "name /command args" as that sender's command
// and prints what each gets as "name < message". Run it as README.md shows.

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;

public class StandInProxy {

	static <T extends CommandSender> T sender(Class<T> type, String name) {
		T sender = mock(type, RETURNS_DEEP_STUBS);
		when(sender.getName()).thenReturn(name);
		doAnswer(message -> System.out.printf("%s < %s%n", name, message.getArgument(0))).when(sender).sendMessage(anyString());
		return sender;
	}

	public static void main(String[] args) {
		ProxyServer proxy = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		PluginManager manager = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(manager);
		HashMap<String, ProxiedPlayer> players = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] part = args[i].split(":");
			ProxiedPlayer player = sender(ProxiedPlayer.class, part[0]);
			when(player.getServer().getInfo().getName()).thenReturn(part[1]);
			when(player.hasPermission("needhelp.staff")).thenReturn(part.length > 2);
			players.put(part[0], player);
		}
		when(proxy.getPlayers()).thenReturn(players.values());
		ProxyServer.setInstance(proxy);
		manager.detectPlugins(new File(args[0]));
		manager.loadPlugins();
		manager.enablePlugins();
		CommandSender console = sender(CommandSender.class, "console");
		for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
			String[] chat = in.nextLine().split(" /", 2);
			if (!manager.dispatchCommand(players.containsKey(chat[0]) ? players.get(chat[0]) : console, chat[1])) {
				System.out.println("No plugin took /" + chat[1]);
			}
		}
	}
}
