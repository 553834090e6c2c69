// Stand-in for Vault's EconomyResponse: nothing of it is read.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
