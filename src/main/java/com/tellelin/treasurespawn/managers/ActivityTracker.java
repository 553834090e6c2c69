package com.tellelin.treasurespawn.managers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Rastrea cuándo fue la última vez que cada jugador se movió.
 */
public class ActivityTracker {

    /**
     * Concurrent map so moves can be recorded and queried from different threads.
     */
    private final Map<UUID, Long> ultimoMovimiento = new ConcurrentHashMap<>();

    /** Marca que el jugador acaba de moverse. */
    public void registrar(UUID uuid) {
        ultimoMovimiento.put(uuid, System.currentTimeMillis());
    }

    /** True si el jugador se movió en los últimos 'segundos'. */
    public boolean estaActivo(Player player, int segundos) {
        Long ultimo = ultimoMovimiento.get(player.getUniqueId());
        if (ultimo == null) {
            return false; // sin registro todavía → asumimos inactivo
        }
        // Seconds are widened to long before multiplying so large values cannot overflow int; a
        // move exactly at the limit still counts as active.
        return System.currentTimeMillis() - ultimo <= segundos * 1000L;
    }

    /** Libera la memoria del jugador. */
    public void olvidar(UUID uuid) {
        ultimoMovimiento.remove(uuid);
    }
}
