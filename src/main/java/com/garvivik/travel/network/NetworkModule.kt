package com.garvivik.travel.network

import com.garvivik.travel.network.util.ApplicationJsonAdapterFactory
import com.garvivik.travel.network.util.HeaderInterceptor
import com.garvivik.travel.network.util.InstantAdapter
import com.garvivik.travel.network.util.LagInterceptor
import com.garvivik.travel.network.util.LocalDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
internal object NetworkModule {

    /**
     * The slow network switch is read once, when the client is built.
     */
    @Provides
    @Singleton
    @JvmStatic
    @JvmName("provideOkHttpClient\$network_release")
    internal fun provideOkHttpClient(headerInterceptor: HeaderInterceptor, networkPreferences: NetworkPreferences): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .apply {
                if (networkPreferences.isSimulateSlowNetworkEnabled) {
                    addInterceptor(LagInterceptor)
                }
            }
            .build()

    /**
     * Types with a Kotshi adapter use it; the other Kotlin types are read and written by their
     * property names.
     */
    @Provides
    @Singleton
    @JvmStatic
    @JvmName("provideMoshi\$network_release")
    internal fun provideMoshi(): Moshi =
        Moshi.Builder()
            .add(ApplicationJsonAdapterFactory.INSTANCE)
            .add(InstantAdapter)
            .add(LocalDateAdapter)
            .add(KotlinJsonAdapterFactory())
            .build()
}
