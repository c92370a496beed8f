package fr.ralvatec;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset manager made to list a folder as a device does: the host answers with the files
 * of its sub-folders too ("darkstone/theme.mp3"), a device with its direct children only
 * ("darkstone"). Registered for every test and the start in robolectric.properties.
 */
@Implements(AssetManager.class)
public class ShadowDeviceAssetManager extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		// A null listing passes through unchanged.
		if (names == null) return null;
		// LinkedHashSet keeps first-seen order and folds a folder listed through many files into
		// one name: "a/x", "a/y", "b" gives "a", "b".
		Set<String> children = new LinkedHashSet<>();
		for (String name : names) {
			int slash = name.indexOf('/');
			children.add(slash < 0 ? name : name.substring(0, slash));
		}
		return children.toArray(new String[0]);
	}
}
