package request;

/**
 * Entry of the app's HTTP helper (the request builders of this package over OkHttp 3).
 * A JSON post:
 * HttpBuilder.postString().setUrl(url).setContent(json).setMediaType(MediaType.parse(type)).build().execute(callback);
 * setTag sets the request's tag, not its content.
 * A form with files: HttpBuilder.post().setUrl(url).setParams(map).addFile(name, fileName, file).build().execute(callback);
 * The callback (callback.RawResponseCallback) is called on the main thread.
 */
public class HttpBuilder {

    public static TextRequestBuilder postString() {
        return new TextRequestBuilder();
    }

    public static FormRequestBuilder post() {
        return new FormRequestBuilder();
    }
}
