// Stand-in for Fabric Loader's ModInitializer, which in a game loads the mod. Fabric Loader is not
// served by the registry this build reaches; the mod's jar leaves this class out.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
