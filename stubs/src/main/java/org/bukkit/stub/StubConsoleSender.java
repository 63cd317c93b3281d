// Stand-in for the Bukkit server (not the real server): the console, printing what it receives as "CONSOLE: <message>".
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public final class StubConsoleSender implements ConsoleCommandSender {
    private final StubServer server;
    private final List<String> messages = new ArrayList<>();

    StubConsoleSender(final StubServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(final String message) {
        synchronized (messages) {
            messages.add(message);
        }
        StubServer.printReceived(getName(), message);
    }

    @Override
    public void sendMessage(final String[] messages) {
        for (final String message : messages) {
            sendMessage(message);
        }
    }

    // What the console received, in order.
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(final String name) {
        // Every node is granted here; a real console is denied a node registered with a false
        // default.
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(final boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
