/*
 * Holds one page of rooms, the paging counters and a single room. Every member is a plain getter
 * or setter, so nothing is computed: setting totalRooms or pageSize does not update totalPage.
 * Defaults are an empty list, zero counters, 10 per page and an empty RoomVO.
 */
package com.garvabex.eimcloud.group.manager;

import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:Page对象,用于保存分页信息和群组列表<br/>根据业务需求选用.<br></b> <br>
 * 
 */
public class RoomPage {

    /**
     * setRooms stores the given list itself, not a copy.
     */
    private List<RoomVO> rooms = new ArrayList<RoomVO>();
    // 总页数
    private int totalPage = 0;
    // 当前页数
    private int currentPage = 0;
    // 总数
    private int totalRooms = 0;
    // 每页条数
    private int pageSize = 10;

    /**
     * Starts as a new RoomVO, so getRoom is non-null until setRoom(null) is called.
     */
    private RoomVO room = new RoomVO();

    public List<RoomVO> getRooms() {

        return rooms;
    }

    public void setRooms(List<RoomVO> rooms) {

        this.rooms = rooms;
    }

    public int getTotalPage() {

        return totalPage;
    }

    public void setTotalPage(int totalPage) {

        this.totalPage = totalPage;
    }

    public int getCurrentPage() {

        return currentPage;
    }

    public void setCurrentPage(int currentPage) {

        this.currentPage = currentPage;
    }

    public int getTotalRooms() {

        return totalRooms;
    }

    public void setTotalRooms(int totalRooms) {

        this.totalRooms = totalRooms;
    }

    public int getPageSize() {

        return pageSize;
    }

    public void setPageSize(int pageSize) {

        this.pageSize = pageSize;
    }

    public RoomVO getRoom() {

        return room;
    }

    public void setRoom(RoomVO room) {

        this.room = room;
    }
}
