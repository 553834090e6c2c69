// Stand-in for the Bukkit API (org.bukkit.util.io.BukkitObjectInputStream): reads what BukkitObjectOutputStream wrote.
package org.bukkit.util.io;

import java.io.*;

/**
 * Plain Java deserialization; Bukkit's also rebuilds ConfigurationSerializable objects.
 */
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException { super(in); }
}
