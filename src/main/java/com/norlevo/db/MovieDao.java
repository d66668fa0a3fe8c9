/*
 * Declares Room data access for MMovieObj rows: list all, fetch one by IdMovies, insert several,
 * delete one matched by its primary key, or clear the table. A plain insert fails on a duplicate
 * IdMovies.
 */
package com.norlevo.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.norlevo.model.MMovieObj;

import java.util.List;

@Dao
public interface MovieDao {

    @Query("SELECT * FROM MMovieObj")
    public List<MMovieObj> getAll();

    @Query("SELECT * FROM MMovieObj WHERE IdMovies = :idkey")
    public MMovieObj findByID(String idkey);


    @Insert
    public void insertAll(MMovieObj... movies);

    @Delete
    public void delete(MMovieObj movie);

    @Query("DELETE FROM MMovieObj")
    public void deleteAll();
}
