/*
 * Maps rows of country_table to Country objects through the shared CommonDao. Single lookups by id
 * or code return one Country, or null when no row matches or the query fails. List methods return
 * an empty list when there is nothing to query or the query fails.
 */
package net.velrelio.service.location.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.velrelio.service.location.api.Country;

import org.jooq.Record;

public class CountryDao {

    public Country detail(Integer id) {
        String sql = "select * from country_table where id=?";
        Record dataRow = CommonDao.dao.getDataRow(sql, id);
        if (dataRow != null) {
            // jOOQ's default record mapping fills the Country from the row's columns.
            return dataRow.into(Country.class);
        }
        return null;
    }

    public Country detailByCode(String code) {
        String sql = "select * from country_table where code=?";
        Record dataRow = CommonDao.dao.getDataRow(sql, code);
        if (dataRow != null) {
            return dataRow.into(Country.class);
        }
        return null;
    }

    public List<Country> getCountriesByCodes(List<String> codes) {
        // Null, empty and whitespace-only codes become an empty string and are then filtered out.
        // Other codes are kept untrimmed, so " DE " is queried as written.
        List<String> validCodes = codes.stream().map(
                c -> {
                    if (c == null || c.trim().equals("")) {
                        return "";
                    }
                    return c;
                }
        ).filter(c -> !c.equals("")).collect(Collectors.toList());
        // With no usable codes, no query runs and no empty in-list is built.
        if(validCodes.size()==0){
            return new ArrayList<>();
        }
        // one bound parameter per code
        String placeholders = String.join(",", Collections.nCopies(validCodes.size(), "?"));
        // For codes [US, FR, DE] this gives "code in (?,?,?)", with the three codes bound in that
        // order.
        String sql = "select * from country_table where code in (" + placeholders + ")";
        // Rows come back in the database's order, not the order of codes. Codes with no row are
        // simply absent, and a repeated code still matches its row only once.
        List<Record> dataList = CommonDao.dao.getDataList(sql, validCodes.toArray());
        if (dataList != null) {
            return dataList.stream().map(d -> d.into(Country.class)).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Every row in country_table is mapped to a Country; empty when the query fails.
     */
    public List<Country> getAll() {
        String sql = "select * from country_table";
        List<Record> dataList = CommonDao.dao.getDataList(sql);
        if (dataList == null) {
            return new ArrayList<>();
        }
        return dataList.stream().map(d -> d.into(Country.class)).collect(Collectors.toList());
    }
}
