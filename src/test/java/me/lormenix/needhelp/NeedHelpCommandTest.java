/*
 * Tests the needhelp command by enabling the plugin against a mocked proxy and dispatching
 * commands from mock senders through a real PluginManager. The static block installs the proxy
 * singleton and enables the plugin once. Every player() call adds to the shared online list, so
 * players from earlier tests stay online in later ones.
 */
package me.lormenix.needhelp;

import static org.mockito.Mockito.*;

import java.util.ArrayList;

import org.junit.Test;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;

public class NeedHelpCommandTest {

	static ProxyServer proxy = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
	static PluginManager manager = new PluginManager(proxy);
	static ArrayList<ProxiedPlayer> online = new ArrayList<>();
	static String tag = "§8[§cNeedHelp§8]";

	static {
		when(proxy.getPluginManager()).thenReturn(manager);
		when(proxy.getPlayers()).thenReturn(online);
		ProxyServer.setInstance(proxy);
		// CALLS_REAL_METHODS runs the plugin's real onEnable without a plugin loader, and the
		// tests rely on it registering the needhelp command with the manager.
		mock(NeedHelp.class, CALLS_REAL_METHODS).onEnable();
	}

	ProxiedPlayer player(String name, String server, boolean staff) {
		ProxiedPlayer p = mock(ProxiedPlayer.class, RETURNS_DEEP_STUBS);
		when(p.getName()).thenReturn(name);
		when(p.getServer().getInfo().getName()).thenReturn(server);
		when(p.hasPermission("needhelp.staff")).thenReturn(staff);
		online.add(p);
		return p;
	}

	@Test
	public void request() {
		ProxiedPlayer ann = player("ann", "lobby", true), bob = player("bob", "hub", true), cat = player("cat", "hub", false);
		manager.dispatchCommand(ann, "needhelp my &agame");
		verify(ann).sendMessage(tag + " §7You asked for help! §8[§emy §agame §8]");
		// The default times(1) means the staff requester gets only the confirmation, not the staff
		// notice.
		verify(ann).sendMessage(anyString());
		verify(bob).sendMessage(tag + " §eann§7 needs help with §8(§emy §agame §8) §7on server: §8(§elobby§8)");
		verify(cat, never()).sendMessage(anyString());
	}

	@Test
	public void cooldown() {
		ProxiedPlayer dan = player("dan", "hub", false), eve = player("eve", "hub", true);
		String ask = "needhelp lost item";
		manager.dispatchCommand(dan, ask);
		manager.dispatchCommand(dan, ask);
		verify(dan).sendMessage(tag + " §cYou can only ask for help every 2 minutes!");
		// Eve was notified exactly once, so the blocked second request reached no staff.
		verify(eve).sendMessage(anyString());
		((NeedHelpCommand) manager.getCommands().iterator().next().getValue()).cooldowns.put("dan", System.currentTimeMillis() - 121000);
		// Dan's cooldown entry was backdated 121000 ms, just past two minutes, so this request is
		// accepted and eve's count reaches two.
		manager.dispatchCommand(dan, ask);
		verify(eve, times(2)).sendMessage(anyString());
	}

	@Test
	public void wrongUsage() {
		ProxiedPlayer fay = player("fay", "hub", true);
		CommandSender console = mock(CommandSender.class);
		manager.dispatchCommand(fay, "needhelp help");
		manager.dispatchCommand(fay, "needhelp");
		manager.dispatchCommand(console, "needhelp my game crashed");
		verify(fay).sendMessage(tag + "§cYour message must be more than one word");
		// Both "needhelp help" and the bare command show the usage line, which makes three
		// messages for fay in total.
		verify(fay, times(2)).sendMessage(tag + " §eUsage: /needhelp (help?)");
		verify(fay, times(3)).sendMessage(anyString());
		verify(console, never()).sendMessage(anyString());
	}
}
