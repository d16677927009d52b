/*
 * Returns a file's first line without its line ending, null for an empty file, or open file fail
 * or read file fail when opening or reading throws.
 */
package com.talletia.emode.external;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ZteFileInterface {
	public String readFromFile(String path) {
		String temp = "";
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(path), 256);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "open file fail";
		}

		try (reader) {
			temp = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			temp = "read file fail";
		}

		return temp;
	}
}
