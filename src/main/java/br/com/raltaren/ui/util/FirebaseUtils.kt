package br.com.raltaren.ui.util

import br.com.raltaren.retrofit.Constants
import br.com.raltaren.util.PreferencesUtils

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Push topics: the operation and news topics for every user, plus the news topic of the stored
 * micro region when there is one.
 */
object FirebaseUtils {

    fun subscribeTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC)
        FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC_NEWS_RALTAREN)
        // idMicroRegion is -1 when none was stored; the topic name is the prefix plus the id.
        val idMicroRegion = PreferencesUtils.idMicroRegion
        if (idMicroRegion != null && idMicroRegion != -1L) {
            FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC_NEWS_RALTAREN_MICRO_REGION + idMicroRegion)
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION, true)
        }
    }

    /**
     * Must run before PreferencesUtils.clear(), which drops the micro region id and flag.
     */
    fun unsubscribeTopics() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(Constants.TOPIC)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(Constants.TOPIC_NEWS_RALTAREN)
        if (PreferencesUtils.getBoolean(PreferencesUtils.KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION, false)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(Constants.TOPIC_NEWS_RALTAREN_MICRO_REGION + PreferencesUtils.idMicroRegion)
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION, false)
        }
    }
}
