package net.velrelio.service.location.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.velrelio.service.location.api.Country;

import org.jooq.Record;

public class CountryDao {

    /**
     * Returns null when no row matches or the query fails.
     */
    public Country detail(Integer id) {
        String sql = "select * from country_table where id=?";
        Record dataRow = CommonDao.dao.getDataRow(sql, id);
        if (dataRow != null) {
            Country country = dataRow.into(Country.class);
            return country;
        }
        return null;
    }

    public Country detailByCode(String code) {
        String sql = "select * from country_table where code=?";
        Record dataRow = CommonDao.dao.getDataRow(sql, code);
        if (dataRow != null) {
            Country into = dataRow.into(Country.class);
            return into;
        }
        return null;
    }

    public List<Country> getCountriesByCodes(List<String> codes) {
        // Null or blank codes are dropped; the rest are kept untrimmed, so " CN " is sent as is.
        // codes itself must not be null.
        List<String> collect = codes.stream().map(
                c -> {
                    if (c == null || c.trim().equals("")) {
                        return "";
                    }
                    return c;
                }
        ).filter(c -> !c.equals("")).collect(Collectors.toList());
        // Returning early avoids sending an empty "in ()" list.
        if(collect.size()==0){
            return new ArrayList<>();
        }
        // one bound parameter per code
        String strCodes = String.join(",", Collections.nCopies(collect.size(), "?"));
        // For three codes the list is "?,?,?"; duplicates are passed through unchanged.
        String sql = "select * from country_table where code in (" + strCodes + ")";
        List<Record> dataList = CommonDao.dao.getDataList(sql, collect.toArray());
        if (dataList != null) {
            List<Country> collect1 = dataList.stream().map(d -> d.into(Country.class)).collect(Collectors.toList());
            return collect1;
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
        List<Country> collect = dataList.stream().map(d -> d.into(Country.class)).collect(Collectors.toList());
        return collect;
    }
}
