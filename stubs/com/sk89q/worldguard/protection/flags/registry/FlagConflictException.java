// Stand-in for WorldGuard's FlagConflictException: a flag of that name is already registered.
package com.sk89q.worldguard.protection.flags.registry;

public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) { super(message); }
}
