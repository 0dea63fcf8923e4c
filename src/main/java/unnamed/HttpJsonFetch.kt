/*
 * Performs one HTTPS GET inside a coroutine and passes the outcome to one of two suspend
 * callbacks. A 200 response body is parsed as a JSONObject and given to jsonHandler. Any other
 * status code, or an Exception raised along the way, becomes a text message for errorHandler.
 * state records which callback a resume returns from. A failure delivered on resume from
 * jsonHandler or from the bad-status call is routed to errorHandler once more, while one from that
 * final call is rethrown.
 */
package unnamed

import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection

class HttpJsonFetch(
    @JvmField val urlProvider: UrlProvider,
    @JvmField val requestHeaders: LinkedHashMap<*, *>,
    @JvmField val jsonHandler: JsonConsumer,
    @JvmField val errorHandler: SuspendPredicate,
    completion: Completion?
) : TypedItem(2, completion), CoroutineScopeValue {
    @JvmField
    var state: Byte = 0

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val workScope = scope as WorkScope?
        return (create(completion as Completion?, workScope) as HttpJsonFetch).invokeSuspend(VoidValue.INSTANCE)
    }

    override fun create(completion: Completion?, value: Any?): Completion {
        val jsonHandler = this.jsonHandler
        val errorHandler = this.errorHandler
        // All fields are copied, so each invoke runs a separate fetch starting at state 0.
        return HttpJsonFetch(urlProvider, requestHeaders, jsonHandler, errorHandler, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val done = VoidValue.INSTANCE
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val failure: Exception = when (state.toInt()) {
            0 -> {
                ObjectUtils.throwOnFailure(result)
                try {
                    // The cast needs an HTTPS URL; any other connection type raises
                    // ClassCastException, which the catch below reports to errorHandler.
                    val connection = urlProvider.url().openConnection() as HttpsURLConnection
                    connection.setRequestMethod("GET")
                    connection.setRequestProperty("Accept", "application/json")
                    // The headers are applied after Accept, so an entry with that key replaces it;
                    // keys and values must be strings or null, or the cast throws.
                    for (entry in requestHeaders.entries) {
                        connection.setRequestProperty(entry.key as String?, entry.value as String?)
                    }
                    val responseCode: Int = connection.getResponseCode()
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        val `in`: InputStream = connection.getInputStream()
                        val reader = BufferedReader(InputStreamReader(`in`))
                        val response = StringBuilder()
                        var inputLine: String?
                        while (reader.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }
                        reader.close()
                        `in`.close()
                        // A body that is not a JSON object throws JSONException here, and it
                        // reaches errorHandler through the catch with state still 0.
                        val json = JSONObject(response.toString())
                        state = 1
                        if (jsonHandler.invoke(json, this) === suspended) return suspended
                        return done
                    }
                    state = 2
                    // Example: a 404 response sends "Bad response code: 404" to errorHandler, and
                    // the body is never read.
                    if (errorHandler.invoke("Bad response code: $responseCode", this) === suspended) return suspended
                    return done
                } catch (e: Exception) {
                    e
                }
            }
            1, 2 -> {
                try {
                    ObjectUtils.throwOnFailure(result)
                    return done
                } catch (e: Exception) {
                    e
                }
            }
            3 -> {
                ObjectUtils.throwOnFailure(result)
                return done
            }
            else -> {
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val message = failure.message
        // A null message falls back to the exception's toString, so errorHandler always receives
        // non-null text.
        val text = message ?: failure.toString()
        state = 3
        if (errorHandler.invoke(text, this) === suspended) return suspended
        return done
    }
}
