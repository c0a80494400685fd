/*
 * Registers the help command with the proxy's plugin manager when the plugin is enabled.
 */
package me.lormenix.needhelp;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class NeedHelp extends Plugin{
	
	@Override
	public void onEnable() {
		
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new NeedHelpCommand(this));
		
	}

}
