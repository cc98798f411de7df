// Stand-in for FML's config tracker: reads each TOML config, writing the defaults when missing.
package net.neoforged.fml.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ConfigTracker {

	public static final ConfigTracker INSTANCE = new ConfigTracker();
	private final List<ModConfig> configs = new ArrayList<>();

	public void trackConfig(ModConfig config) {
		configs.add(config);
	}

	public void loadConfigs(ModConfig.Type type, Path base, Path override) throws IOException {
		for (ModConfig config : configs) {
			if (config.type() != type) {
				continue;
			}
			// An existing override file is read in place, not copied under base as FML does;
			// defaults are saved only when neither file exists.
			Path file = override.resolve(config.fileName());
			if (!Files.exists(file)) {
				file = base.resolve(config.fileName());
			}
			boolean exists = Files.exists(file);
			Files.createDirectories(file.getParent());
			try (FileConfig data = FileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
				if (exists) {
					data.load();
				}
				config.spec().load(data);
				if (!exists) {
					data.save();
				}
			}
		}
	}
}
