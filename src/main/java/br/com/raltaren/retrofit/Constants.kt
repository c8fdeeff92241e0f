/*
 * Holds shared path fragments and topic names; report paths are concatenated at compile time, so
 * PATH_URL_REPORT_RAIN is mobile/report/rain.
 */
package br.com.raltaren.retrofit

object Constants {
  const val PATH_URL_MOBILE = "mobile"
  const val PATH_URL_WEATHER_FORECAST_RAIN = PATH_URL_MOBILE +"/report/weather-forecast"
  const val PATH_URL_REPORT_RAIN = PATH_URL_MOBILE + "/report/rain"
  const val PATH_URL_REPORT_DISEASE = PATH_URL_MOBILE + "/report/disease"
  const val PATH_URL_REPORT_PRAGUE = PATH_URL_MOBILE + "/report/prague"
  const val TOPIC = "/topics/operation"
  const val TOPIC_NEWS_RALTAREN = "/topics/news-raltaren"
  const val TOPIC_NEWS_RALTAREN_MICRO_REGION = "/topics/news-raltaren-micro-region-"
  /**
   * Unlike the mobile paths, these start with a slash, and in a Retrofit annotation a leading
   * slash resolves from the host root.
   */
  const val PATH_URL_REPORT = "/report"
  const val PATH_URL_REPORT_MAP = "/map"
  const val PATH_URL_REPORT_CHART = "/chart"

}
