/*
 * Keeps the app's content in one shared in-memory map and answers lookups on it. Content arrives
 * as a zip from Constants.DOWNLOAD_URL with [LANG] set to the current language. DownloadFileAsync
 * saves it as files/download/app.zip and then starts UnzipFileAsync, which extracts it into
 * files/app and parses <lang>-app-1.json into data. loadVersion runs only that unzip-and-parse
 * step, on a zip already saved. Both paths report through a BooleanListener and set the static
 * initialized flag on success. Until a load finishes, the lookup getters return null or an empty
 * array; version() separately fetches a small string map over Volley.
 */
package com.velmerio.mhgap.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velmerio.mhgap.App;
import com.velmerio.mhgap.model.Module;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButton;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.utils.Constants;
import com.velmerio.mhgap.utils.MapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataService
{
    /**
     * Static, so it is shared across instances and readable by the static isInitialized. It is set
     * true only after UnzipFileAsync has parsed the JSON, and reset by the constructor and purge.
     */
    private static Boolean initialized = false;
    /**
     * Parsed JSON root. Gson turns nested objects into maps, arrays into lists and numbers into
     * Double, which is why lookups go through MapUtils and getSectionTitle converts ids from
     * Double.
     */
    protected Map<String,Object> data = new HashMap<String,Object>();
    /**
     * One Volley queue bound to the application context; only version() adds requests to it.
     */
    protected RequestQueue requestQueue;
    private static DataService _instance;

    /**
     * Protected, so subclasses can construct their own; getInstance otherwise hands out one shared
     * object. Building an instance resets the static initialized flag.
     */
    protected DataService()
    {
        initialized = false;
        requestQueue= Volley.newRequestQueue(App.getApp());
    }
    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static synchronized DataService getInstance()
    {
        if (_instance==null) {
            _instance = new DataService();
        }
        return _instance;
    }
    public interface ErrorListener {
        public void onError(DataServiceException error);
    }
    public interface MapListener {
        public void onSuccess(Map<String,Object> result);
    }
    /**
     * Carries the load outcome: true with a null error on success, or false with an exception
     * message, which may itself be null.
     */
    public interface BooleanListener {
        public void onSuccess(boolean result,String error);
    }
    public interface ListListener<T> {
        public void onSuccess(List<T> result);
    }
    /**
     * Non-static inner class, so constructing it needs a DataService instance; every construction
     * here happens inside DataService methods.
     */
    public class DataServiceException extends Exception
    {
        public static final int BUSINESS_ERROR = 2;
        public static final int ERROR_CANNOT_PARSE_RESPONSE = 1;
        /**
         * Holds one of the constants above, or the HTTP status from version()'s network failures,
         * or 0 when no response arrived.
         */
        public int code;

        public DataServiceException(int code,String message,Throwable e)
        {
            super(message,e);
            this.code = code;

        }
        public DataServiceException(String message)
        {
            super(message);
            this.code = 0;
        }
        /**
         * Leaves code at its default of 0.
         */
        public DataServiceException(String message,Throwable e)
        {
            super(message,e);
        }
        /**
         * True when Volley gave up on time, because version() passes the VolleyError as the cause.
         */
        public boolean isTimeout()
        {
            return (getCause() instanceof TimeoutError);
        }
        /**
         * Only true for code 2. version() passes 1, 0 or an HTTP status, and HTTP statuses are
         * three-digit, so this stays false for its errors.
         */
        public boolean isBusinessError()
        {
            return (code==BUSINESS_ERROR);
        }
    }
    /**
     * Drops loaded content and marks the service uninitialized. The getters then return null or
     * empty results until a new load completes.
     */
    public void purge()
    {
        initialized = false;
        data.clear();
    }
    public static boolean isInitialized()
    {
        // Boolean.TRUE.equals also yields false if the boxed flag were null.
        return Boolean.TRUE.equals(initialized);
    }
    /**
     * Starts a fresh download. On success the task chains into the same unzip-and-parse step
     * loadVersion runs, so the listener is called exactly once either way.
     */
    public void downloadAndLoadVersion(BooleanListener listener)
    {
        DownloadFileAsync task = this.new DownloadFileAsync(listener);
        task.execute();
    }
    /**
     * Re-extracts and parses files/download/app.zip without any network access. If that zip was
     * never downloaded, opening it throws and the listener receives false with the exception
     * message.
     */
    public void loadVersion(BooleanListener listener)
    {
        UnzipFileAsync task = this.new UnzipFileAsync(listener);
        task.execute();
    }
    /**
     * Fetches the version document for the current language and hands it to successListener as a
     * flat map. A Volley failure or a parse failure goes to errorListener instead. Callbacks
     * arrive through Volley's delivery, which on Android is the main thread.
     */
    public void version(final MapListener successListener, final ErrorListener errorListener)
    {

        // TextUtils.replace swaps the [LANG] token in the template for the language code App
        // currently reports.
        CharSequence url = TextUtils.replace(Constants.VERSION_URL,new String[]{"[LANG]"},new String[]{App.getApp().getLang()});

        Log.d("mhgap","URL Version="+url.toString());
        StringRequest jsonRequest = new StringRequest(Request.Method.GET,url.toString(), new Response.Listener<String>() {
            public void onResponse(String responseString) {
                Log.d("mhgap", "Version response: " +responseString);
                try {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The body is decoded as a map of string to string, so the values are strings.
                    // A body that does not fit that shape throws and is reported through the catch
                    // below.
                    Map<String, Object> responseData = gson.fromJson(responseString, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    Log.d("mhgap", "Version completed: " + responseData);
                    successListener.onSuccess(responseData);
                } catch (Exception e) {
                    Log.e("mhgap", "Cannot parse response: " + responseString, e);
                    // Code 1 marks a reply that arrived but could not be decoded, as opposed to
                    // the network errors handled below.
                    DataServiceException dataException = new DataServiceException(DataServiceException.ERROR_CANNOT_PARSE_RESPONSE, e.getMessage(), e);
                    errorListener.onError(dataException);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                // Without a networkResponse, as on a timeout or no connection, the code stays 0
                // and the message empty. Otherwise the HTTP status becomes the exception code and
                // the body, decoded with the platform charset, becomes its message.
                String response = "";
                int code = 0;
                if (e.networkResponse != null && e.networkResponse.data != null) {
                    response = new String(e.networkResponse.data);
                    code = e.networkResponse.statusCode;
                    Log.e("mhgap", "Error Response Code: "+e.networkResponse.statusCode);
                }
                Log.e("mhgap", "Version completed error "+code +" response: " + response, e);
                DataServiceException dataException = new DataServiceException(code,response,e);
                errorListener.onError(dataException);
            }
        }) {
            // Sends no extra headers; the map is created empty on every call and only logged.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                Log.d("mhgap", "Header: " + headers);
                return headers;
            }
            // No form parameters; the request is a plain GET.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Tagging with the class name lets all of this service's queued requests be cancelled
        // together by tag.
        jsonRequest.setTag(getClass().getName());
        // Default retry policy with no timeout
        DefaultRetryPolicy policy = new DefaultRetryPolicy(Constants.DEFAULT_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The timeout comes from Constants.DEFAULT_TIMEOUT, while the retry count and backoff
        // multiplier keep Volley's defaults.
        jsonRequest.setRetryPolicy(policy);
        requestQueue.add(jsonRequest);

    }
    /**
     * Streams the zip to disk on a background thread and returns a percentage. onPostExecute runs
     * on the main thread; 100 or more counts as success and starts UnzipFileAsync, and anything
     * lower reports failure. error is written in doInBackground and read in onPostExecute.
     */
    class DownloadFileAsync extends AsyncTask<Void,Integer,Integer>
    {
        private BooleanListener listener;
        private String error;
        public DownloadFileAsync(BooleanListener listener)
        {
            this.listener = listener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int count;
            int total = 0;
            InputStream input = null;
            OutputStream output = null;
            try {
                App.getApp().getFilesDir().mkdirs();

                // Only app.zip inside files/download is replaced; the directory itself is created
                // if missing and otherwise left as is.
                String outDir = App.getApp().getFilesDir().getAbsolutePath() + File.separator + "download";
                Log.d("mhgap","OutDir="+outDir);
                File targetDir = new File(outDir);
                targetDir.mkdirs();


                CharSequence urlS = TextUtils.replace(Constants.DOWNLOAD_URL,new String[]{"[LANG]"},new String[]{App.getApp().getLang()});

                Log.d("mhgap","URL="+urlS);
                URL url = new URL(urlS.toString());
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length, a case the progress
                // line below handles.
                int lengthOfFile = connection.getContentLength();
                Log.d("mhgap", "Length of file: " + lengthOfFile);
                input = new BufferedInputStream(url.openStream());
                File targetFile = new File(targetDir.getAbsolutePath() + File.separator + "app.zip");
                Log.d("mhgap", "Saving to " + targetFile.getAbsolutePath());
                if (targetFile.exists()) {
                    Log.d("mhgap", "Deleting existing!");
                    targetFile.delete();
                }
                output = new FileOutputStream(targetFile.getAbsolutePath());

                // Reads in 1 KB chunks; each chunk updates progress before its bytes are written.
                byte data[] = new byte[1024];

                long downloaded = 0;
                // Worked example: with lengthOfFile 2048, the first 1024-byte chunk gives
                // 1024*100/2048 = 50 and the second gives 100. If the stream ends at 1500 of 2048
                // bytes, total is 73 and the download counts as failed. downloaded is a long, so
                // the multiplication does not overflow for large files. An empty body never enters
                // the loop and leaves total at 0, which reports failure with a null error.
                while ((count = input.read(data)) != -1) {

                    downloaded += count;
                    // Without a length (chunked answer) a download that ends counts as complete.
                    total = lengthOfFile > 0 ? (int) (downloaded * 100 / lengthOfFile) : 100;
                    publishProgress(total);
                    output.write(data, 0, count);
                }
                // Flushing and closing inside the try means a failed final write is caught below
                // and turns into a failure result.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e)
            {
                Log.e("mhgap","Download Error: "+e.getMessage(),e);
                // Any exception, such as a malformed URL or an I/O failure, forces total to 0, so
                // onPostExecute reports failure with this message.
                error = e.getMessage();
                total = 0;
            }
            finally
            {
                try
                {
                    // Covers the exception path; closing streams that were already closed on the
                    // success path has no effect.
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e)
                {
                    Log.e("mhgap","Error: "+e.getMessage(),e);
                }
            }


            return total;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only logs; progress is not forwarded to the listener.
            Log.d("mhgap","Progress="+values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The >= also accepts values above 100, which occur when more bytes arrive than the
            // announced length. The unzip task reuses the same listener, so on this path the
            // caller hears the outcome only after parsing.
            if (integer>= 100 )
            {
                UnzipFileAsync task = new UnzipFileAsync(listener);
                task.execute();

            }
            else
            {
                listener.onSuccess(false,error);
            }
        }
    }
    /**
     * Extracts files/download/app.zip into files/app on a background thread, then parses the
     * language JSON into data on the main thread. total starts at 100 and drops to 0 on any
     * exception, so a partial extraction counts as failure even though files already written stay
     * on disk.
     */
    class UnzipFileAsync extends AsyncTask<String,Integer,Integer>
    {
        private BooleanListener listener;
        private String error;

        public UnzipFileAsync(BooleanListener listener)
        {
            this.listener = listener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int total = 100;
            int BUFFER_SIZE = 8192;


            ZipInputStream inZip = null;
            try {
                // This input path mirrors where DownloadFileAsync saves the zip; the two paths
                // must change together.
                String inputZipStr  = App.getApp().getFilesDir().getAbsolutePath()+ File.separator +"download";
                File inputZip = new File(inputZipStr, "app.zip");

                String targetDirPath = App.getApp().getFilesDir().getAbsolutePath() + File.separator + "app";
                Log.d("mhgap","TargetDir="+targetDirPath);
                // files/app is not cleared first, so files from an earlier extraction that the new
                // zip lacks remain.
                File targetDir = new File(targetDirPath);

                Log.d("mhgap","Unzipping file "+inputZip.getAbsolutePath()+" to "+targetDir.getAbsolutePath());
                inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(inputZip)));
                byte[] buffer = new byte[BUFFER_SIZE];
                // The canonical form resolves .. segments and symlinks, giving a stable prefix for
                // the containment check below.
                String targetCanonical = targetDir.getCanonicalPath();


                ZipEntry entry;

                while ((entry = inZip.getNextEntry()) != null)
                {

                    File outFile = new File(targetDir, entry.getName());
                    // Reject entries that would be written outside the target directory
                    String outCanonical = outFile.getCanonicalPath();
                    // Example: with targetCanonical /x/files/app, an entry ../other resolves to
                    // /x/files/other and is rejected, while sub/a.png resolves to
                    // /x/files/app/sub/a.png and passes. Appending the separator keeps a sibling
                    // such as /x/files/appdata from matching the prefix. A rejected entry aborts
                    // the whole extraction through the catch below.
                    if (!outCanonical.equals(targetCanonical) && !outCanonical.startsWith(targetCanonical + File.separator))
                    {
                        throw new FileNotFoundException("Entry outside target directory: " + entry.getName());
                    }
                    // A directory entry needs itself created and a file entry needs its parent.
                    // mkdirs runs only when that directory is missing, and if it fails the
                    // extraction aborts like any other exception.
                    File dirToEnsure = outFile;
                    if (!entry.isDirectory())
                    {
                        dirToEnsure = dirToEnsure.getParentFile();
                    }
                    if (!dirToEnsure.isDirectory() && !dirToEnsure.mkdirs())
                    {
                        throw new FileNotFoundException("Failed to ensure directory: " + dirToEnsure.getAbsolutePath());
                    }
                    // Directory entries carry no data, so nothing more is done for them.
                    if (entry.isDirectory()) continue;

                    FileOutputStream outStream = new FileOutputStream(outFile);
                    try
                    {
                        int count = 0;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        while ((count = inZip.read(buffer)) != -1)
                        {
                            outStream.write(buffer, 0, count);
                        }
                    }
                    finally
                    {

                        // Closes the output in finally, so a failed write does not leave the file
                        // open. The zip stream itself stays open for the next entry.
                        outStream.close();
                    }

                }


            } catch (Exception e)
            {
                Log.e("mhgap","Error: "+e.getMessage(),e);
                total = 0;
                error  = e.getMessage();
            }
            finally
            {
                try
                {
                    // inZip is still null when the zip file could not be opened.
                    if (inZip != null)
                    {
                        inZip.close();
                    }
                } catch (IOException e)
                {

                    Log.e("mhgap","Error: "+e.getMessage(),e);
                }
            }
            return total;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d("mhgap","Unzip progress="+values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Only a full extraction leads to parsing. The file read is <lang>-app-1.json inside
            // files/app, for example files/app/tr-app-1.json when the language is tr.
            if (integer >=100)
            {
                String targetDirPath = App.getApp().getFilesDir().getAbsolutePath() + File.separator + "app" + File.separator + App.getApp().getLang() + "-app-1.json";
                Log.d("mhgap","TargetDir="+targetDirPath);
                try {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    FileReader reader = new FileReader(targetDirPath);
                    try {
                        // Replaces data wholesale on the main thread; any lookup made before this
                        // point sees the previous content.
                        data = gson.fromJson(reader, new TypeToken<HashMap<String, Object>>()
                        {
                        }.getType());
                    } finally {
                        reader.close();
                    }
                    Log.d("mhgap", "Data: " + data);
                    // initialized becomes true only after data is assigned, so isInitialized
                    // implies the map holds parsed content.
                    initialized = true;
                    listener.onSuccess(true,null);
                }
                catch (Exception e)
                {
                    Log.e("mhgap","Cannot parse data: "+e.getMessage(),e);
                    // A missing or malformed JSON file leaves data and initialized unchanged and
                    // reports false with the exception message.
                    listener.onSuccess(false,e.getMessage());
                }

            }
            else
            {
                listener.onSuccess(false,error);
            }
        }
    }

    /**
     * Builds a Module for each entry whose module_type equals moduleType, in file order. It
     * returns an empty array when nothing is loaded or nothing matches.
     */
    public Module[] getModulesByType(int moduleType)
    {
        List<Module> list = new ArrayList<Module>();
        if (data.containsKey("modules"))
        {
            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                // Logs every module it visits, including those filtered out below.
                Log.d("mhgap","getModulesByType. Adding module "+item.get("title")+" with id "+item.get("id"));

                // For language tr, the module with id 3 is left out of this list whatever the
                // type. The by-id and by-title lookups still find it.
                if ((App.getApp().getLang().equalsIgnoreCase("tr")) && (MapUtils.getInt("id",item)==3))
                    continue;
                if (moduleType == MapUtils.getInt("module_type",item))
                {
                    Module element = new Module(MapUtils.getInt("id",item)
                            ,MapUtils.getString("title",item)
                            ,MapUtils.getString("short_title",item)
                            ,MapUtils.getString("color",item)
                            ,MapUtils.getString("color2",item));

                    list.add(element);
                }
            }
        }
        Module[] moduleList = list.toArray(new Module[list.size()]);
        return moduleList;
    }

    /**
     * Returns the first screen whose title matches ignoring case, built with its buttons and their
     * actions. title must be non-null, since it is the receiver of equalsIgnoreCase.
     * getRootScreenByModule and getScreenById repeat the same building steps, so a field mapped
     * here needs mapping there too.
     */
    public Screen getScreenByTitle(String title)
    {
        if (data.containsKey("screens"))
        {
            List<Map<String,Object>> screens = (List<Map<String,Object>>)data.get("screens");
            for (Map<String,Object> item : screens)
            {
                if (title.equalsIgnoreCase(MapUtils.getString("title",item)))
                {

                    // The content and second-text fields come from the nested content map. The
                    // section id is turned into its title by getSectionTitle, which yields null
                    // for an unknown section.
                    Screen screen = new Screen(MapUtils.getString("general_css",item),
                            MapUtils.getString("title",item),
                            MapUtils.getString("subtitle",item),
                            MapUtils.getInt("id",item),
                            MapUtils.getInt("module",item),
                            MapUtils.getString("screen_type",item),
                            MapUtils.getString( "screentype_content", (Map<String, Object>) item.get("content")),
                            getSectionTitle(MapUtils.getInt("section",item)),
                            MapUtils.getString("screen_code",item),
                            MapUtils.getString("screentype_secondtext", (Map<String, Object>) item.get("content")));
                    screen.File = MapUtils.getFirstString("file",item);
                    // Without a buttons key, Buttons stays at whatever the Screen constructor set.
                    if (item.containsKey("buttons"))
                    {


                        List<ScreenButton> buttons = new ArrayList<ScreenButton>();
                        List<Map<String,Object>> buttonList = (List<Map<String,Object>>)item.get("buttons");
                        for (Map<String,Object> button : buttonList)
                        {

                            List<ScreenButtonAction> actions = new ArrayList<ScreenButtonAction>();
                            if (button.containsKey("actions"))
                            {
                                List<Map<String,Object>> actionArray = (List<Map<String,Object>>)button.get("actions");
                                for(Map<String,Object> action : actionArray)
                                {

                                     // Each action also receives the owning screen's id and
                                     // module, taken from the screen built above, plus its
                                     // button's title.
                                     ScreenButtonAction screenAction = new ScreenButtonAction(
                                             MapUtils.getString("type",action)
                                             ,MapUtils.getString("content",action)
                                             ,MapUtils.getString("icon",action)
                                             ,MapUtils.getString("selectable",action)
                                             ,MapUtils.getInt("save_heads_to",action)
                                             ,screen.Id
                                             , screen.Module
                                             , MapUtils.getString("title",button)
                                     );

                                    actions.add(screenAction);
                                }
                            }
                            // A button without an actions key gets an empty action array, never
                            // null.
                            ScreenButton screenButton = new ScreenButton(MapUtils.getString("title",button)
                            ,MapUtils.getInt("heads_to_screen",button)
                            ,MapUtils.getString("color1",button)
                            ,MapUtils.getString("color2",button)
                            ,MapUtils.getString("fontcolor",button)
                            ,actions.toArray(new ScreenButtonAction[actions.size()])
                            ,MapUtils.getString("icon",button)
                            );

                            buttons.add(screenButton);
                        }
                        screen.Buttons = buttons.toArray(new ScreenButton[buttons.size()]);
                    }
                    return screen;

                }
            }

        }
        return null;
    }
    /**
     * Returns the first case-insensitive title match; unlike getModulesByType it applies no
     * language filter.
     */
    public Module getModuleByTitle(String title)
    {
        if (data.containsKey("modules"))
        {
            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                if (title.equalsIgnoreCase(MapUtils.getString("title",item)))
                {
                    Module element = new Module(MapUtils.getInt("id",item)
                            ,MapUtils.getString("title",item)
                            ,MapUtils.getString("short_title",item)
                            ,MapUtils.getString("color",item)
                            ,MapUtils.getString("color2",item));
                    return element;

                }
            }
        }
        return null;

    }
    /**
     * Matches on id only, so the module that tr hides from getModulesByType is still returned
     * here.
     */
    public Module getModuleById(int id)
    {
        if (data.containsKey("modules"))
        {
            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                if (id==MapUtils.getInt("id",item))
                {
                    Module element = new Module(MapUtils.getInt("id",item)
                            ,MapUtils.getString("title",item)
                            ,MapUtils.getString("short_title",item)
                            ,MapUtils.getString("color",item)
                            ,MapUtils.getString("color2",item));
                    return element;

                }
            }
        }
        return null;

    }
    /**
     * Returns only the color field without building a Module; null when the id is unknown or
     * nothing is loaded.
     */
    public String getModuleColor(int id)
    {
        if (data.containsKey("modules"))
        {
            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                if (id==MapUtils.getInt("id",item))
                {
                    return MapUtils.getString("color",item);
                }
            }
        }
        return null;
    }
    /**
     * css is a map keyed by id, unlike the lists under the other keys. The result is null both for
     * an unknown id and when no css is loaded.
     */
    public String getCss(String id)
    {
        if (data.containsKey("css"))
        {
            Map<String, Object> sections = (Map<String, Object>) data.get("css");

            return (String) sections.get(id);
        }
        return null;
    }
    /**
     * Title of the first module with this id, or null.
     */
    public String getModuleTitle(int id)
    {
        if (data.containsKey("modules"))
        {
            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                if (id==MapUtils.getInt("id",item))
                {
                    return MapUtils.getString("title",item);
                }
            }
        }
        return null;
    }
    /**
     * Same lookup as getModuleTitle but returns short_title.
     */
    public String getModuleShortTitle(int id)
    {
        if (data.containsKey("modules"))
        {


            List<Map<String,Object>> modules = (List<Map<String,Object>>)data.get("modules");
            for (Map<String,Object> item : modules)
            {
                if (id==MapUtils.getInt("id",item))
                {
                    return MapUtils.getString("short_title",item);
                }
            }
        }
        return null;
    }
    /**
     * A module's root screen is the first screen whose module equals id and whose is_root is 1;
     * any other is_root value counts as not root. The screen is built the same way as in
     * getScreenByTitle.
     */
    public Screen getRootScreenByModule(int id)
    {
        if (data.containsKey("screens"))
        {

            List<Map<String,Object>> screens = (List<Map<String,Object>>)data.get("screens");
            for (Map<String,Object> item : screens)
            {
                if (id==MapUtils.getInt("module",item) && 1 == MapUtils.getInt("is_root",item))
                {

                    Screen screen = new Screen(MapUtils.getString("general_css",item),
                            MapUtils.getString("title",item),
                            MapUtils.getString("subtitle",item),
                            MapUtils.getInt("id",item),
                            MapUtils.getInt("module",item),
                            MapUtils.getString("screen_type",item),
                            MapUtils.getString("screentype_content", (Map<String, Object>) item.get("content")),
                            getSectionTitle(MapUtils.getInt("section",item)),
                            MapUtils.getString("screen_code",item),
                            MapUtils.getString("screentype_secondtext", (Map<String, Object>) item.get("content")));
                    screen.File = MapUtils.getFirstString("file",item);

                    if (item.containsKey("buttons"))
                    {


                        List<ScreenButton> buttons = new ArrayList<ScreenButton>();
                        List<Map<String,Object>> buttonList = (List<Map<String,Object>>)item.get("buttons");
                        for (Map<String,Object> button : buttonList)
                        {

                            List<ScreenButtonAction> actions = new ArrayList<ScreenButtonAction>();
                            if (button.containsKey("actions"))
                            {
                                List<Map<String,Object>> actionArray = (List<Map<String,Object>>)button.get("actions");
                                for(Map<String,Object> action : actionArray)
                                {

                                    ScreenButtonAction screenAction = new ScreenButtonAction(
                                            MapUtils.getString("type",action)
                                            ,MapUtils.getString("content",action)
                                            ,MapUtils.getString("icon",action)
                                            ,MapUtils.getString("selectable",action)
                                            ,MapUtils.getInt("save_heads_to",action)
                                            ,screen.Id
                                            , screen.Module
                                            , MapUtils.getString("title",button)
                                    );

                                    actions.add(screenAction);
                                }
                            }
                            ScreenButton screenButton = new ScreenButton(MapUtils.getString("title",button)
                                    ,MapUtils.getInt("heads_to_screen",button)
                                    ,MapUtils.getString("color1",button)
                                    ,MapUtils.getString("color2",button)
                                    ,MapUtils.getString("fontcolor",button)
                                    ,actions.toArray(new ScreenButtonAction[actions.size()])
                                    ,MapUtils.getString("icon",button)
                            );

                            buttons.add(screenButton);
                        }
                        screen.Buttons = buttons.toArray(new ScreenButton[buttons.size()]);
                    }
                    return screen;

                }
            }
        }
        return null;
    }
    /**
     * Returns the first screen whose id matches, built the same way as in getScreenByTitle, or
     * null.
     */
    public Screen getScreenById(int id)
    {
        if (data.containsKey("screens"))
        {

            List<Map<String,Object>> screens = (List<Map<String,Object>>)data.get("screens");
            for (Map<String,Object> item : screens)
            {
                    if (id==MapUtils.getInt("id",item))
                    {

                        Screen screen = new Screen(MapUtils.getString("general_css",item),
                                MapUtils.getString("title",item),
                                MapUtils.getString("subtitle",item),
                                MapUtils.getInt("id",item),
                                MapUtils.getInt("module",item),
                                MapUtils.getString("screen_type",item),
                                MapUtils.getString("screentype_content", (Map<String, Object>) item.get("content")),
                                getSectionTitle(MapUtils.getInt("section",item)),
                                MapUtils.getString("screen_code",item),
                                MapUtils.getString("screentype_secondtext", (Map<String, Object>) item.get("content")));

                        screen.File = MapUtils.getFirstString("file",item);
                        if (item.containsKey("buttons"))
                        {


                            List<ScreenButton> buttons = new ArrayList<ScreenButton>();
                            List<Map<String,Object>> buttonList = (List<Map<String,Object>>)item.get("buttons");
                            for (Map<String,Object> button : buttonList)
                            {

                                List<ScreenButtonAction> actions = new ArrayList<ScreenButtonAction>();
                                if (button.containsKey("actions"))
                                {
                                    List<Map<String,Object>> actionArray = (List<Map<String,Object>>)button.get("actions");
                                    for(Map<String,Object> action : actionArray)
                                    {

                                        ScreenButtonAction screenAction = new ScreenButtonAction(
                                                MapUtils.getString("type",action)
                                                ,MapUtils.getString("content",action)
                                                ,MapUtils.getString("icon",action)
                                                ,MapUtils.getString("selectable",action)
                                                ,MapUtils.getInt("save_heads_to",action)
                                                ,screen.Id
                                                , screen.Module
                                                , MapUtils.getString("title",button)
                                        );

                                        actions.add(screenAction);
                                    }
                                }
                                ScreenButton screenButton = new ScreenButton(MapUtils.getString("title",button)
                                        ,MapUtils.getInt("heads_to_screen",button)
                                        ,MapUtils.getString("color1",button)
                                        ,MapUtils.getString("color2",button)
                                        ,MapUtils.getString("fontcolor",button)
                                        ,actions.toArray(new ScreenButtonAction[actions.size()])
                                        ,MapUtils.getString("icon",button)
                                );

                                buttons.add(screenButton);
                            }
                            screen.Buttons = buttons.toArray(new ScreenButton[buttons.size()]);
                        }
                        return screen;

                    }
                }
        }
        return null;
    }
    /**
     * Ids are parsed from their string form because Gson holds JSON numbers as Double: an id of 4
     * is stored as 4.0, printed as "4.0" and turned back into 4. A section missing id or title
     * throws NullPointerException here.
     */
    public String getSectionTitle(int id)
    {
        if (data.containsKey("sections"))
        {
            List<Map<String,Object>> sections = (List<Map<String,Object>>)data.get("sections");
            for (Map<String,Object> item : sections)
            {
                if (id==Double.valueOf(item.get("id").toString()).intValue())
                {
                    return item.get("title").toString();
                }
            }
        }
        return null;
    }
    /**
     * Only builds the absolute path under files/app; it does not check that the file exists.
     */
    public String getPdf(String path)
    {
        String outDir = App.getApp().getFilesDir().getAbsolutePath() + File.separator + "app" + File.separator + path;
        return outDir;
    }
    /**
     * Decodes an image from files/app. It returns null when the file is missing, when decodeStream
     * cannot decode it, or when decoding runs out of memory, since Throwable is caught.
     */
    public Bitmap getImage(String path)
    {
        String targetImage = App.getApp().getFilesDir().getAbsolutePath() + File.separator + "app" + File.separator + path;
        Log.d("mhgap","TargetImage="+targetImage);

        File imgFile = new  File(targetImage);
        InputStream in = null;
        try {


            in = new FileInputStream(imgFile);
            return BitmapFactory.decodeStream(in);
        }
        catch (Throwable e)
        {
            Log.d("mhgap","Error loading image: "+e.getMessage(),e);
            return null;
        }
        finally
        {
            // in is null when opening the file failed. Closing is best-effort, with only a warning
            // logged.
            if (in!=null)
                try {
                    in.close();
                } catch (IOException e)
                {
                    Log.w("mhgap","Error: "+e.getMessage());
                }
        }
    }
}
