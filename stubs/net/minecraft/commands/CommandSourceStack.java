// Stand-in for Minecraft's command source.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {

	private final int permissionLevel;
	private final ServerLevel level;
	private final Vec3 position;
	private final MinecraftServer server;
	private final Consumer<String> output;

	public CommandSourceStack(int permissionLevel, ServerLevel level, Vec3 position, MinecraftServer server, Consumer<String> output) {
		this.permissionLevel = permissionLevel;
		this.level = level;
		this.position = position;
		this.server = server;
		this.output = output;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/**
	 * broadcastToAdmins is ignored here, whereas Minecraft also relays the message to operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		output.accept(message.get().getString());
	}

	public void sendFailure(Component message) {
		output.accept(message.getString());
	}

	public ServerLevel getLevel() {
		return level;
	}

	public Vec3 getPosition() {
		return position;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
