/*
 * Room entity and Gson model for one movie record: Room stores the annotated fields as columns of
 * its table, while Gson can fill every public field from JSON.
 */
package com.norlevo.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Entity
public class MMovieObj {
    /**
     * Primary key of the table and marked non-null, which Room requires for a primary key. In JSON
     * it is read from the key Id, not IdMovies.
     */
    @SerializedName("Id")
    @PrimaryKey
    @NonNull
    public String IdMovies;
    @ColumnInfo(name = "StrId")
    public String StrId;
    @ColumnInfo(name = "CatIds")
    public String CatIds;
    @ColumnInfo(name = "Title")
    public String Title;
    @ColumnInfo(name = "CustomInfo3")
    public String CustomInfo3;
    @ColumnInfo(name = "CustomInfo4")
    public String CustomInfo4;
    @ColumnInfo(name = "Trailler")
    public String Trailler;
    @ColumnInfo(name = "ShowCaseUrl")
    public String ShowCaseUrl;
    @ColumnInfo(name = "SmallThumb")
    public String SmallThumb;
    @ColumnInfo(name = "LargeThumb")
    public String LargeThumb;
    @ColumnInfo(name = "Cast")
    public String Cast;
    @ColumnInfo(name = "Country")
    public String Country;
    @ColumnInfo(name = "Duration")
    public int Duration;
    @ColumnInfo(name = "TotalView")
    public int TotalView;
    @ColumnInfo(name = "Introdution")
    public int Introdution;
    @ColumnInfo(name = "SubScene")
    public String SubScene;
    /**
     * The three Ignore fields are not columns, so values Gson fills in are lost when a movie is
     * saved and read back through Room.
     */
    @Ignore
    public String CustomInfo5;
    @Ignore
    public String CustomInfo1;
    @Ignore
    public String CustomInfo2;
    @ColumnInfo(name = "TotalEp")
    public int TotalEp;
    @ColumnInfo(name = "CurrentEp")
    public int CurrentEp;

}
