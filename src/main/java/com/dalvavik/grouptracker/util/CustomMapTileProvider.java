/*
 * Supplies map tiles from PNG files bundled in the app's assets, one file per zoom, column and
 * row. getTile reads the whole file into memory and wraps it as a tile; when the file cannot be
 * opened or read, it returns NO_TILE so that spot gets no tile.
 */
package com.dalvavik.grouptracker.util;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomMapTileProvider implements TileProvider
{
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;
    private static final int BUFFER_SIZE = 16 * 1024;

    private AssetManager mAssets;

    public CustomMapTileProvider(AssetManager assets)
    {
        mAssets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom)
    {
        byte[] image = readTileImage(x, y, zoom);
        // The tile is declared 256×256 whatever the PNG's real dimensions are.
        return image == null ? TileProvider.NO_TILE : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    private byte[] readTileImage(int x, int y, int zoom)
    {
        InputStream in = null;

        try
        {
            in = mAssets.open(getTileFilename(x, y, zoom));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // Copies in 16 KB chunks until read returns -1 at the end of the file.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1)
            {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();

            return buffer.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            // The stream is closed on both the success and failure paths; an error while closing
            // is ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    private String getTileFilename(int x, int y, int zoom)
    {
        // For x=3, y=5, zoom=4 the path is map/4/3/5.png.
        return "map/" + zoom + '/' + x + '/' + y + ".png";
    }
}
