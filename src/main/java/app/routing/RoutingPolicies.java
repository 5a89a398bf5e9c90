/*
 * Persists an app routing policy, a mode plus excluded and included package lists, as a JSON
 * string in private SharedPreferences, and reads it back. savePolicy takes an untyped map from the
 * caller, builds a RoutingPolicy, applies it, then stores it in the shape policyToMap produces;
 * loadPolicy reads that same shape back through parseStringList. getLauncherApps lists launchable
 * apps and does not touch the stored policy.
 */
package app.routing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.ChannelHandler;
import activation.LabelExtractor;

public abstract class RoutingPolicies {
  public static RoutingPolicy loadPolicy(final Context context) throws JSONException {
    // Mode 0 is Context.MODE_PRIVATE; savePolicy uses the same file name and key, so the two must
    // change together.
    final SharedPreferences prefs = context.getSharedPreferences("app_routing_v1", 0);
    final String policyString = prefs.getString("policy", null);
    // With nothing saved yet, the default is mode "all" with both lists empty.
    if (policyString == null) {
      return new RoutingPolicy("all", Collections.<String>emptyList(), Collections.<String>emptyList());
    }
    // A stored string lacking mode, excluded or included makes getString or getJSONArray throw
    // JSONException rather than fall back to the default.
    final JSONObject obj = new JSONObject(policyString);
    return new RoutingPolicy(
        obj.getString("mode"),
        RoutingPolicies.parseStringList(obj.getJSONArray("excluded")),
        RoutingPolicies.parseStringList(obj.getJSONArray("included")));
  }

  public static void savePolicy(final Context context, final Object policyMap) throws PackageManager.NameNotFoundException, JSONException {
    // A null argument is rejected here too, since instanceof is false for null.
    if (!(policyMap instanceof Map)) {
      throw new IllegalArgumentException("Invalid routing policy");
    }
    final JSONObject json = new JSONObject((Map<?, ?>) policyMap);
    final RoutingPolicy policy = new RoutingPolicy(
        json.getString("mode"),
        RoutingPolicies.parseStringList(json.getJSONArray("excluded")),
        RoutingPolicies.parseStringList(json.getJSONArray("included")));
    // The policy is applied before it is stored, so if apply throws, the previously stored policy
    // stays unchanged.
    policy.apply(new ChannelHandler(3, context, null), context.getPackageName());
    final SharedPreferences prefs = context.getSharedPreferences("app_routing_v1", 0);
    // commit writes synchronously and returns false on failure, which is turned into an exception
    // below rather than ignored.
    final boolean success = prefs.edit().putString("policy", new JSONObject(RoutingPolicies.policyToMap(policy)).toString()).commit();
    if (!success) {
      throw new IllegalStateException("Routing policy could not be saved");
    }
  }

  /**
   * Copies elements in index order; an empty array gives an empty list.
   */
  public static ArrayList<String> parseStringList(final JSONArray arr) throws JSONException {
    final ArrayList<String> list = new ArrayList<String>();
    int i = 0;
    while (i < arr.length()) {
      list.add(arr.getString(i));
      i++;
    }
    return list;
  }

  public static HashMap<String, Object> policyToMap(final RoutingPolicy policy) {
    final HashMap<String, Object> result = new HashMap<String, Object>();
    result.put("mode", policy.mode);
    // The lists are copied so the returned map does not share the policy's own list objects.
    result.put("excluded", new ArrayList<String>(policy.excluded));
    result.put("included", new ArrayList<String>(policy.included));
    return result;
  }

  public static ArrayList<Map<String, String>> getLauncherApps(final Context context) {
    final PackageManager pm = context.getPackageManager();
    // Keyed by package name, so an app found under both categories is listed once.
    final TreeMap<String, Map<String, String>> appsMap = new TreeMap<String, Map<String, String>>();
    // Both phone launcher and TV launcher activities are gathered; when a package appears in both,
    // the entry from the later category replaces the earlier one.
    final String[] categories = { "android.intent.category.LAUNCHER", "android.intent.category.LEANBACK_LAUNCHER" };
    int i = 0;
    while (i < categories.length) {
      final String category = categories[i];
      final Intent intent = new Intent("android.intent.action.MAIN").addCategory(category);
      final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
      for (final ResolveInfo resolveInfo : resolveInfos) {
        final String pkg = resolveInfo.activityInfo.packageName;
        // The app's own package is left out of the list.
        if (!pkg.equals(context.getPackageName())) {
          final HashMap<String, String> appInfo = new HashMap<String, String>();
          appInfo.put("package", pkg);
          appInfo.put("label", resolveInfo.loadLabel(pm).toString());
          appsMap.put(pkg, appInfo);
        }
      }
      i++;
    }
    // TreeMap values come ordered by package name, and the stable sort below keeps that order
    // among apps with equal labels.
    final ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>(appsMap.values());
    // Labels compare ignoring case, so "apps" comes before "Zoom", which plain String order would
    // put first because uppercase letters sort lower.
    Collections.<Map<String, String>>sort(result, Comparator.<Map<String, String>, String>comparing(new LabelExtractor(), String.CASE_INSENSITIVE_ORDER));
    return result;
  }
}
