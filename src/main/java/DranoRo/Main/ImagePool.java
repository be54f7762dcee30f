/*
 * Keeps a static map from short names to images read from bundled resources; load fills it, and
 * get returns null for a name that was never loaded.
 */
package DranoRo.Main;

import _Library.General.ResourceManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ImagePool
{
	private static HashMap<String, BufferedImage> images = new HashMap<String, BufferedImage>();

	private static void loadImage(String identifier, URL resource)
	{
		try
		{
			images.put(identifier, ImageIO.read(resource));
		}
		catch (IOException e)
		{
			// A failed read is only printed, which leaves that name absent from the map.
			e.printStackTrace();
		}
	}

	public static void load()
	{
		loadImage("LOGO", ResourceManager.retrieve("newracom_white_bg_logo.png"));
		loadImage("ICON", ResourceManager.retrieve("nrc_chip_icon.png"));
	}

	public static BufferedImage get(String identifier)
	{
		return images.get(identifier);
	}
}
