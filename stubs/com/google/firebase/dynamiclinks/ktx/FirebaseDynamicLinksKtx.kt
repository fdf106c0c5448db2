// Stand-in for firebase-dynamic-links-ktx (not served here; the plain firebase-dynamic-links 18.0.0
// is, and every call is handed on to it). 18.0.0's DynamicLink.Builder has setters only, so the
// block's receiver is a wrapper with settable properties; the Task's result has component1/
// component2 as members, so it destructures without an import. Failure or cancellation of the
// real Task is passed through unchanged.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

/** The FirebaseDynamicLinks instance of the default app. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** Receiver of the shortLinkAsync block; each property set is passed to the real builder. */
class DynamicLinkBuilder(val builder: DynamicLink.Builder) {
    var link: Uri? = null
        set(value) {
            field = value
            value?.let { builder.setLink(it) }
        }
    var domainUriPrefix: String? = null
        set(value) {
            field = value
            value?.let { builder.setDomainUriPrefix(it) }
        }
}

/** A ShortDynamicLink that destructures as (shortLink, previewLink). */
class ShortLink(private val link: ShortDynamicLink) : ShortDynamicLink by link {
    operator fun component1(): Uri? = link.getShortLink()
    operator fun component2(): Uri? = link.getPreviewLink()
}

/** Builds a short link with the given ShortDynamicLink.Suffix option. */
fun FirebaseDynamicLinks.shortLinkAsync(suffix: Int, init: DynamicLinkBuilder.() -> Unit): Task<ShortLink> =
    DynamicLinkBuilder(createDynamicLink()).apply(init).builder.buildShortDynamicLink(suffix)
        .onSuccessTask { Tasks.forResult(ShortLink(it)) }
