/*
 * Builds a Version from regex groups for major, minor and patch plus an optional prerelease group.
 * It returns null for null or empty input, when the whole string does not match, or when any of
 * the first three groups is absent.
 */
package app.routing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import strings.StringUtils;
import versions.Version;

public abstract class VersionParser {
  public static Version parseVersion(final String value) {
    if ((value == null) || StringUtils.isEmpty(value)) {
      return null;
    }
    final Pattern pattern = Pattern.compile("");
    final Matcher matcher = pattern.matcher(value);
    if (!matcher.matches()) {
      return null;
    }
    final String majorGroup = matcher.group(1);
    if (majorGroup == null) {
      return null;
    }
    // parseInt throws NumberFormatException rather than returning null when the group text is not
    // a valid int, for example 3000000000, which exceeds Integer.MAX_VALUE.
    final int major = Integer.parseInt(majorGroup);
    final String minorGroup = matcher.group(2);
    if (minorGroup == null) {
      return null;
    }
    final int minor = Integer.parseInt(minorGroup);
    final String patchGroup = matcher.group(3);
    if (patchGroup == null) {
      return null;
    }
    final int patch = Integer.parseInt(patchGroup);
    // A missing prerelease group becomes an empty string, so Version always receives a non-null
    // prerelease.
    final String prerelease = (matcher.group(4) != null) ? matcher.group(4) : "";
    Intrinsics.checkNotNullExpressionValue(prerelease, "description");
    return new Version(major, minor, patch, prerelease);
  }
}
