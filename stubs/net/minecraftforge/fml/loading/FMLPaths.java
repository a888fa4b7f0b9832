// Stand-in for Forge's FMLPaths (not served here): the game's config folder is run/config under
// the working directory, or the folder that the system property fml.configDir names.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.configDir", "run/config"));
    }
}
