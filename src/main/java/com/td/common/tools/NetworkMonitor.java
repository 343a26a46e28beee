/*
 * Works out and caches what kind of connection the device is on, as one of the NetworkType codes.
 * On Android N and later, register installs a connectivity callback that stores the latest Wi-Fi
 * or cellular network and its capabilities, then asks getNetworkType to classify them. Once a
 * known type comes back it is cached and the callback is unregistered. Below N, getNetworkType
 * reads the active NetworkInfo instead. All state is static, so the first known result holds for
 * the whole process, and later calls return it without looking again.
 */
package com.td.common.tools;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.td.common.utils.PermissionUtils;

/**
 *
 * 根据版本，选择不同的网络监听方式
 *
 *
 * 网络类型监听
 */
public class NetworkMonitor {

  /**
   * Marker put on ints that hold NetworkType codes; it declares no members and adds no checks of
   * its own.
   */
  public @interface NetworkTypeDef {
  }

  /**
   * Codes returned by getNetworkType; 3 is returned only for NR cellular data, whose generation
   * has no own code here.
   */
  public static class NetworkType {
    public static final int NET_UNKNOWN = 0;
    public static final int NET_ETHERNET = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_UNKNOWN_GENERATION = 3;
    public static final int NET_2G = 4;
    public static final int NET_3G = 5;
    public static final int NET_4G = 6;
  }

  /**
   * Cached result; once it holds anything other than NET_UNKNOWN, getNetworkType returns it for
   * the rest of the process, because nothing here sets it back.
   */
  @NetworkTypeDef
  private static int networkType = NetworkType.NET_UNKNOWN;
  /**
   * Latest Wi-Fi or cellular network seen by the callback, with its capabilities; each is replaced
   * only when a new one arrives and never cleared, and detectNetworkType reads them on N and
   * later.
   */
  private static Network network;
  private static NetworkCapabilities capabilities;
  /**
   * Non-null while a callback exists; register uses it to avoid registering twice, and
   * getNetworkType nulls it after unregistering.
   */
  static ConnectivityManager.NetworkCallback networkCallback;

  /**
   * Does nothing below N, where getNetworkType polls instead. The callback captures the given
   * context and holds it as long as the callback lives.
   */
  public static void register(final Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      final ConnectivityManager connectivityManager = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A callback that is still registered stays as it is, since registering it again throws.
      if (networkCallback != null) return;
      if (networkCallback == null) {
        // A capability update for a Wi-Fi or cellular network stores it and triggers
        // classification; any other update, and onLost, reach updateNetwork with available false,
        // which changes nothing, so the last stored network stays.
        networkCallback = new ConnectivityManager.NetworkCallback() {
          @Override
          public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
              updateNetwork(context, true, network, networkCapabilities);
            } else {
              updateNetwork(context, false, null, null);
            }
          }

          @Override
          public void onLost(@NonNull Network network) {
            updateNetwork(context, false, null, null);
          }
        };

      }
      // A request with two transport types matches a network that has either of them.
      NetworkRequest.Builder builder = new NetworkRequest.Builder();
      builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
      builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
      if (networkCallback != null) {
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
      }
    }
  }

  /**
   * Errors from unregistering, such as for a callback the manager no longer holds, are printed and
   * swallowed. The field stays set, so register keeps returning early until getNetworkType nulls
   * it.
   */
  public static void unregister(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (networkCallback != null) {
        try {
          final ConnectivityManager connectivityManager = (ConnectivityManager) context
                  .getSystemService(Context.CONNECTIVITY_SERVICE);
          connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Only an available network is stored; the false case leaves network, capabilities and the
   * cached type as they were. Calling getNetworkType here is what runs detection on each
   * capability change until a type is found.
   */
  private static void updateNetwork(Context context, boolean available,
                                    Network network, NetworkCapabilities networkCapabilities) {
    if (available) {
      NetworkMonitor.network = network;
      NetworkMonitor.capabilities = networkCapabilities;
      getNetworkType(context);
    }
  }


  /**
   * Returns the cache when known. Otherwise, on N and later, it classifies the stored network: for
   * example, once the callback has stored an LTE cellular network and READ_PHONE_STATE is granted,
   * this caches 6 and unregisters the callback, so no further updates arrive. An unknown result
   * leaves the callback running so a later update can try again.
   */
  @NetworkTypeDef
  public static int getNetworkType(Context context) {
    if (networkType != NetworkType.NET_UNKNOWN) {
      return networkType;
    }

    if (supportsNetworkCallback()) {
      networkType = detectNetworkType(context, network, capabilities);
      if (networkType != NetworkType.NET_UNKNOWN) {
        unregister(context);
        networkCallback = null;
      }
    } else {
      networkType = detectNetworkType(context, null, null);
    }

    return networkType;
  }

  /**
   * Network type 0=none, 1=ethernet, 2=wifi, 3=Cellular (unknown which kind), 4=2G, 5=3G, 6=4G
   * <pre>
   * 1、需要权限：ACCESS_NETWORK_STATE and READ_PHONE_STATE
   * </pre>
   */
  @NetworkTypeDef
  private static int detectNetworkType(Context context, Network network,
                                NetworkCapabilities capabilities) {
    // Without ACCESS_NETWORK_STATE every path gives unknown, which also keeps getNetworkType from
    // caching and lets it try again on the next call.
    if (!PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
      return NetworkType.NET_UNKNOWN;
    }
    final ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (supportsNetworkCallback()) {
      // On N and later the values stored by the callback are the only source; until the callback
      // has delivered a network both are null and the result is unknown.
      if (network == null) {
        return NetworkType.NET_UNKNOWN;
      }
      if (capabilities == null) {
        return NetworkType.NET_UNKNOWN;
      }
      // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular transports counts
      // as Wi-Fi.
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        return NetworkType.NET_WIFI;
      }

      // 蜂窝网络，按数据网络类型区分
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        // Reading the data network type needs this permission; without it cellular stays unknown
        // rather than guessed.
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
          return NetworkType.NET_UNKNOWN;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephonyManager.getDataNetworkType();
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
          return NetworkType.NET_UNKNOWN;
        }
        // NR is tested apart from the switch and mapped to 3.
        if (type == TelephonyManager.NETWORK_TYPE_NR) {
          return NetworkType.NET_UNKNOWN_GENERATION;
        }
        // Any data network type not listed falls to unknown.
        switch (type) {
          case TelephonyManager.NETWORK_TYPE_GPRS:
          case TelephonyManager.NETWORK_TYPE_EDGE:
          case TelephonyManager.NETWORK_TYPE_CDMA:
          case TelephonyManager.NETWORK_TYPE_IDEN:
          case TelephonyManager.NETWORK_TYPE_1xRTT:
            return NetworkType.NET_2G;
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
          case TelephonyManager.NETWORK_TYPE_HSDPA:
          case TelephonyManager.NETWORK_TYPE_HSUPA:
          case TelephonyManager.NETWORK_TYPE_UMTS:
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
          case TelephonyManager.NETWORK_TYPE_EVDO_B:
          case TelephonyManager.NETWORK_TYPE_HSPA:
          case TelephonyManager.NETWORK_TYPE_HSPAP:
          case TelephonyManager.NETWORK_TYPE_EHRPD:
            return NetworkType.NET_3G;
          case TelephonyManager.NETWORK_TYPE_LTE:
            return NetworkType.NET_4G;
          default:
            return NetworkType.NET_UNKNOWN;
        }
      }
    } else {
      // Below N there is no callback, so the active network is read on each uncached call; a
      // missing or disconnected network gives unknown.
      final android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
        // Only mobile and Wi-Fi connection types are mapped; any other type gives unknown.
        switch (networkInfo.getType()) {
          case ConnectivityManager.TYPE_MOBILE:
            int subType = networkInfo.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_NR) {
              return NetworkType.NET_UNKNOWN_GENERATION;
            }
            // Same subtype mapping as the cellular branch for N and later.
            switch (subType) {
              case TelephonyManager.NETWORK_TYPE_GPRS:
              case TelephonyManager.NETWORK_TYPE_EDGE:
              case TelephonyManager.NETWORK_TYPE_CDMA:
              case TelephonyManager.NETWORK_TYPE_IDEN:
              case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NET_2G;
              case TelephonyManager.NETWORK_TYPE_EVDO_A:
              case TelephonyManager.NETWORK_TYPE_HSDPA:
              case TelephonyManager.NETWORK_TYPE_HSUPA:
              case TelephonyManager.NETWORK_TYPE_UMTS:
              case TelephonyManager.NETWORK_TYPE_EVDO_0:
              case TelephonyManager.NETWORK_TYPE_EVDO_B:
              case TelephonyManager.NETWORK_TYPE_HSPA:
              case TelephonyManager.NETWORK_TYPE_HSPAP:
              case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NET_3G;
              case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NET_4G;
              default:
                return NetworkType.NET_UNKNOWN;
            }
          case ConnectivityManager.TYPE_WIFI:
            return NetworkType.NET_WIFI;
          default:
            return NetworkType.NET_UNKNOWN;
        }
      }
    }
    // Reached on N and later when the capabilities carry neither Wi-Fi nor cellular transport, and
    // below N when no network is connected or connecting.
    return NetworkType.NET_UNKNOWN;
  }

  private static boolean supportsNetworkCallback() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }
}
