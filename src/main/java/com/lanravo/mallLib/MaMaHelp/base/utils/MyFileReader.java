/*
 * Reads a text file with the default charset and returns its contents as a String. It returns null
 * for a missing path and an empty string when opening fails.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MyFileReader
{

	public String myRedader(String path)
	{
		String data = "";
		FileReader reader = null;
		try
		{

			File file = new File(path);
			if (!file.exists())
			{
				return null;
			}

			reader = new FileReader(file);
			char[] buf = new char[1024];
			int len = 0;
			try
			{
				// A single read call fills at most 1024 characters, so the result holds only what
				// that one call returned.
				if ((len = reader.read(buf)) != -1)
				{
					data += new String(buf, 0, len);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
