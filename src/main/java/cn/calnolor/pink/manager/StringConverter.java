/*
 * Stores a list of strings in one text column by writing each element followed by "><" and
 * splitting on "><" when reading. For example, ["a","b"] becomes "a><b><", and split drops the
 * trailing empty piece, giving ["a","b"] back. Null stays null both ways.
 */
package cn.calnolor.pink.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringConverter implements PropertyConverter<List<String>, String> {
	@Override
	public String convertToDatabaseValue(List<String> list) {
		if (list == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String string : list) {
			sb.append(string).append("><");
		}
		return sb.toString();
	}

	@Override
	public List<String> convertToEntityProperty(String databaseValue) {
		if (databaseValue == null) {
			return null;
		} else {
			// An element that itself contains "><" comes back split into several elements.
			List<String> list = Arrays.asList(databaseValue.split("><"));
			return new ArrayList<String>(list);
		}
	}
}
