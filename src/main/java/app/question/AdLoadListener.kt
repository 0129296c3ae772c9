package app.question

import com.google.android.gms.ads.AdListener

/**
 * Native-ad listener of SchoolListAdapter. A failed ad row simply stays empty.
 */
class AdLoadListener : AdListener()
