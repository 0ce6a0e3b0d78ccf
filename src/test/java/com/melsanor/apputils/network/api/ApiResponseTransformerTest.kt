/*
 * Checks how ApiResponseTransformer, composed onto a Single of a Retrofit Result, maps each kind
 * of outcome to an ApiResponse. An HTTP error becomes an Error with its status code and an
 * ApiException, and a custom converter can choose that exception instead. A success keeps its
 * status, message and body. An IOException becomes a network Error, and any other throwable fails
 * the Single.
 */
package com.melsanor.apputils.network.api

import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.io.IOException

class ApiResponseTransformerTest {

    private fun errorResult(code: Int): Result<String> =
        Result.response(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")))

    private fun transform(result: Result<String>, transformer: ApiResponseTransformer<String> = ApiResponseTransformer()) =
        Single.just(result).compose(transformer).blockingGet()

    @Test
    fun httpErrorBecomesErrorWithItsStatusCode() {
        val error = transform(errorResult(422)) as ApiResponse.Error

        assertEquals(422, error.statusCode)
        // The screens read the code from the exception the error carries.
        assertEquals(422, (error.error as ApiException).statusCode)
        assertTrue(!error.isNetworkError)
    }

    @Test
    fun customConverterMakesTheErrorsException() {
        val gone = ApiException(410, "Gone")
        // The converter gets the raw response and returns the exception the Error carries. Only
        // status 410 gets the prebuilt instance, so assertSame proves that the converter's object
        // is kept unchanged.
        val error = transform(errorResult(410), ApiResponseTransformer { response ->
            if (response.code() == 410) gone else ApiException(response.code(), response.message())
        }) as ApiResponse.Error

        assertEquals(410, error.statusCode)
        assertSame(gone, error.error)
    }

    @Test
    fun successKeepsStatusAndDataAndAnEmptyBodyGivesNullData() {
        // Response.success sets the message "OK", so status, message and body all take part in the
        // comparison.
        assertEquals(ApiResponse.Success(200, "OK", "body"), transform(Result.response(Response.success("body"))))

        // A 204 with a null body still counts as Success, with null data.
        val empty = transform(Result.response(Response.success<String>(204, null))) as ApiResponse.Success
        assertEquals(204, empty.statusCode)
        assertNull(empty.data)
    }

    @Test
    fun ioFailureIsANetworkErrorAndAnyOtherFailureFailsTheSingle() {
        val networkError = transform(Result.error(IOException("offline"))) as ApiResponse.Error
        assertTrue(networkError.isNetworkError)

        val bug = IllegalStateException("bug")
        // test().assertError checks for the exact throwable without blocking, where blockingGet
        // would rethrow it.
        Single.just(Result.error<String>(bug)).compose(ApiResponseTransformer()).test().assertError(bug)
    }
}
