/*
 * Looks up the Vault economy provider once, at construction, and withdraws money from players
 * through it. Withdrawals do nothing when no provider was registered.
 */
package com.tellelin.treasurespawn.utils;

import com.tellelin.treasurespawn.TreasureSpawn;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook {
    private Economy economy;

    public VaultHook(TreasureSpawn plugin) {
        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp != null) this.economy = rsp.getProvider();
    }

    public boolean isReady() { return economy != null; }

    public void withdraw(Player player, double amount) {
        if (economy == null || amount <= 0) return;
        double balance = economy.getBalance(player);
        // Caps the charge at the current balance. For example, an amount of 50 against a balance
        // of 30 takes 30. A balance of zero or less skips the call.
        double toTake = Math.min(amount, balance);
        if (toTake > 0) economy.withdrawPlayer(player, toTake);
    }
}
