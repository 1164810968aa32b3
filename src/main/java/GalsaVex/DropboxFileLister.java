/*
 * Lists a folder through the Dropbox list_folder API, following continuation cursors until the
 * service reports no more pages. list sends each request with itself as the JSON visitor, so
 * accept is called for the top-level response object and for every entry. accept either records
 * the paging cursor and has_more flag or adds a PathEntry to the result. The cursor, hasMore,
 * result and provider fields carry this state between accept and list's loop.
 */
package GalsaVex;

import java.util.ArrayList;

class DropboxFileLister implements PathVisitor
{
    private String cursor = null;
    private boolean hasMore = false;
    private FileList result;
    private StorageProvider provider;

    public FileList list(ConnectRequest config, String path) throws AttributeException
    {
        provider = config.getAuthType();
        result = EntryListFactory.create(config);

        boolean shouldRecurse = StringUtil.toBoolean(
            config.getParam("IncludeSubdirectories"), false);
        // A depth of 0 turns recursion off even when IncludeSubdirectories is true; any other
        // depth only leaves the on or off choice in place, since the request sends a boolean.
        int depth = StringUtil.toInt(config.getParam("DirectoryRetrievalDepth"), -1);
        if (depth == 0)
            shouldRecurse = false;

        // For example "docs/" becomes "/docs", and null or "/" becomes the empty string.
        path = normalizePath(path);
        RequestSettings request = DropboxRequests.createRequest(config, false);
        do
        {
            String uri = "https://api.dropboxapi.com/2/files/list_folder";
            JsonBuilder body = new JsonBuilder();
            // The first request sends the path and the recursive flag; later pages send only the
            // cursor, to the /continue endpoint.
            if (cursor != null)
            {
                uri += "/continue";
                body.put("/json/cursor", cursor, JsonType.STRING);
            }
            else
            {
                body.put("/json/path", path, JsonType.STRING);
                body.put("/json/recursive", StringUtil.formatBoolean(shouldRecurse), JsonType.BOOLEAN);
            }

            request.setUrl(uri);
            JsonRequest v = new JsonRequest(config.getConfig());
            v.setVisitor(this);
            ArrayList<String> visitor = new ArrayList<String>();
            // "/json/" delivers the top-level object holding cursor and has_more, and
            // "/json/entries/" delivers each listed item.
            visitor.add("/json/");
            visitor.add("/json/entries/");
            v.setPaths(visitor);
            HttpCall call = new HttpCall(request, v);
            call.setBody(body.toString());
            try
            {
                call.execute();
            }
            catch (AuthException ex)
            {
                // Authentication failures are translated with the requested path; the finally
                // block still closes the call.
                throw ErrorTranslator.translate(
                    path, ex);
            }
            finally
            {
                call.close();
            }
        }
        while (hasMore && cursor != null);

        // The loop stops once has_more is false or no cursor was returned.
        return result;
    }


    @Override
    public void accept(PathItem time) throws AttributeException
    {
        JsonNode json = time.getSettings();
        // Only the top-level response lacks a .tag, which is how paging data is told apart from
        // entries.
        if (json.get(".tag") == null)
        {
            cursor = json.get("cursor");
            hasMore = StringUtil.toBoolean(json.get("has_more"), false);
        }
        else
        {
            // Any tag other than "folder" is treated as a file.
            boolean isDirectory = json.get(".tag").equals("folder");
            // Stays -1 when server_modified is absent, as it is for folders.
            long modified = -1;
            try
            {
                if (!StringUtil.isNullOrEmpty(json.get("server_modified")))
                    modified = ColorData.parse(json.get(
                        "server_modified")).getTime();
            }
            catch (Exception e)
            {
                throw ErrorFactory.wrap(e);
            }

            result.add(
                new PathEntry(provider, stripLeadingSlash(json.get(
                    "path_lower")), json.get("name"), !isDirectory, modified));
        }
    }

    private static String normalizePath(String path)
    {
        if (!StringUtil.isNullOrEmpty(path))
        {
            if (path.charAt(0) != '/')
                path = "/" + path;
            // Only one trailing slash is removed, so "/" becomes the empty string.
            if (path.charAt(path.length() - 1) == '/')
                path = path.substring(0, path.length() - 1);
        }
        return StringUtil.coalesce(path, "");
    }

    private static String stripLeadingSlash(String path)
    {
        if (path.startsWith("/"))
            path = path.substring(1);

        return path;
    }
}
