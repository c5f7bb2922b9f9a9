/*
 * Registers a Fabric mod initializer whose only startup work is writing one informational message
 * through the platform logger.
 */
package dev.pelrania;

import net.fabricmc.api.ModInitializer;

/**
 * Common initializer; it exposes no gameplay surface of its own.
 */
public final class PelraNia implements ModInitializer {
    public static final String MOD_ID = "pelrania";
    private static final System.Logger LOGGER = System.getLogger("PelraNia");

    @Override
    public void onInitialize() {
        LOGGER.log(
                System.Logger.Level.INFO,
                "PelraNia loaded. Optional developer utilities are available; other mods must use its API to benefit."
        );
    }
}
