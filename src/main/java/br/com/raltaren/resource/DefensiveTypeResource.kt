package br.com.raltaren.resource

/**
 * Element type of SincronizationMobile.defensiveTypes. The app reads none of its fields, so Gson
 * skips every key.
 */
class DefensiveTypeResource
