package network.ght.glassgate.data

/**
 * Orders two MAJOR.MINOR.PATCH strings. Missing or non-numeric segments count as 0 so a
 * missing patch ("1.2") still compares cleanly. Returns >0 when [a] is newer than [b].
 */
fun compareVersions(a: String, b: String): Int {
    val av = a.trim().split(".")
    val bv = b.trim().split(".")
    val n = maxOf(av.size, bv.size)
    for (i in 0 until n) {
        // A segment like "2-beta" is not numeric and counts as 0.
        val x = av.getOrNull(i)?.toIntOrNull() ?: 0
        val y = bv.getOrNull(i)?.toIntOrNull() ?: 0
        // Numeric, not lexical: "1.10" vs "1.9" gives 10 - 9 = 1.
        if (x != y) return x - y
    }
    return 0
}

/**
 * Equal versions are not newer.
 */
fun isNewerVersion(remoteVersion: String, currentVersion: String): Boolean =
    compareVersions(remoteVersion, currentVersion) > 0
