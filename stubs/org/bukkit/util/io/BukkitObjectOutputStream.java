// Stand-in for the Bukkit API (org.bukkit.util.io.BukkitObjectOutputStream): plain Java serialization of the stand-in ItemStack.
package org.bukkit.util.io;

import java.io.*;

public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
