package com.lorsalor.patient.di

/**
 * Marker interface for activities and fragments that need to be injected with Dagger.
 */
interface Injectable
