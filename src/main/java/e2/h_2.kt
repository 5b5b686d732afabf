package e2

/** Stands under the obfuscated name that ApiErrors.friendlyMessage matches on; nothing more is known of it. */
class h_2 : Throwable()
